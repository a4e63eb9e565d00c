/*
 * Acceptance tests that each begin with AppDriver.start, so every test sees empty record stores
 * and the default shops, then walk the app's screens through AppDriver's select, press and type
 * helpers. Purchases are mostly added directly with AppDriver.buy or buyThree rather than through
 * forms, which fixes their times at midday UTC and keeps week and month rows predictable. Many
 * tests end with AppDriver.restart and check that what was changed on screen was also written to
 * the stores. Screens returned by the helpers are kept in locals and checked again after later
 * changes, so a test can see whether a list that is already open was refreshed.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * One test a job of JOBS.md, each on a fresh app in MicroEmulator's headless mode, driven from
 * the main menu as a user does.
 */
public class JobsTest {
    /**
     * The app instance that AppDriver started last; each test reassigns it after a restart so
     * later checks read the live instance and not the one that quit.
     */
    Econometer app;

    @Test
    public void j1StartShowsTheMenuAndQuitEnds() throws Exception {
        app = AppDriver.start();
        Displayable menu = AppDriver.current();
        assertEquals("Econometer", menu.getTitle());
        assertArrayEquals(new String[] {"Shops", "Weeks", "Months", "Analysis", "Search", "Settings"},
                AppDriver.rows(menu));
        // Exit is sent straight to the app's own listener; afterwards the host no longer reports
        // this instance as the current MIDlet.
        app.commandAction(Econometer.cmdExit, menu);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());

        // Opening with create set to false fails the test if quitting left no shop store. The test
        // expects five records there, one more than the four shops the next launch loads, and
        // compares the first record byte for byte.
        RecordStore store = RecordStore.openRecordStore(Econometer.shopStoreName, false);
        assertEquals(5, store.getNumRecords());
        assertArrayEquals(new byte[] {0, 0, '$'}, store.getRecord(1));
        store.closeRecordStore();
        // launch, not start, so the stores written before the exit are read back instead of being
        // deleted.
        app = AppDriver.launch();
        assertEquals(4, app.shops.size());
        assertEquals("Nearest supermarket", ((Shop) app.shops.elementAt(0)).name);
    }

    @Test
    public void j2ShopsPurchasesAndCurrencyComeBack() throws Exception {
        app = AppDriver.start();
        Displayable shops = AppDriver.menu(0);
        AppDriver.pressHere(Econometer.cmdDelete, shops, 1); // leaves a gap in the record ids
        // Among the four default shops row 1 is ASHAN; after its delete the list is Nearest
        // supermarket, IKEA and others, so the new Bakery becomes index 3.
        Displayable form = AppDriver.press(Econometer.cmdAddShop, shops);
        AppDriver.type(((CategoryForm) form).nameField, "Bakery");
        AppDriver.press(Econometer.cmdAddShop, form);
        // Bakery is index 3 and IKEA index 1 here, so the two purchases land in different shops on
        // either side of the id gap.
        Transaction bread = AppDriver.buy(3, "Bread", 125, 2025, 12, 2);
        AppDriver.buy(1, "Chair", 4000, 2025, 12, 3);
        // Back to the main menu, so menu(5) selects Settings from it rather than a row of the
        // shops list.
        AppDriver.press(Econometer.cmdBack, shops);
        SettingsForm settings = (SettingsForm) AppDriver.menu(5);
        AppDriver.type(settings.currencyField, "EUR");
        AppDriver.press(Econometer.cmdSave, settings);

        app = AppDriver.restart();
        String names = "";
        for (int i = 0; i < app.shops.size(); i++) {
            names += ((Shop) app.shops.elementAt(i)).name + ";";
        }
        assertEquals("Nearest supermarket;IKEA;others;Bakery;", names);
        Transaction loaded = (Transaction) app.purchases.elementAt(0);
        // assertSame checks that loaded purchases point at the very Shop objects held in
        // app.shops, so a shop stored after the id gap still resolves to Bakery.
        assertSame(app.shops.elementAt(3), loaded.shop);
        assertEquals(bread.time, loaded.time);
        assertEquals("Bread 125", loaded.note + " " + loaded.amount);
        assertSame(app.shops.elementAt(1), ((Transaction) app.purchases.elementAt(1)).shop);
        // Bakery's refCount is rebuilt from the loaded purchases: one Bread gives 1.
        assertEquals(1, ((Shop) app.shops.elementAt(3)).refCount);
        assertEquals("EUR", CurrencyFormat.instance.currencyName);
    }

    @Test
    public void j3ShopsAreAddedRenamedAndDeleted() throws Exception {
        app = AppDriver.start();
        Displayable shops = AppDriver.menu(0);
        assertEquals("Shops", shops.getTitle());
        CategoryForm add = (CategoryForm) AppDriver.press(Econometer.cmdAddShop, shops);
        // A name of blanks is refused without an alert: press returns straight to the shops list
        // and the count stays at four.
        AppDriver.type(add.nameField, "  ");
        assertSame(shops, AppDriver.press(Econometer.cmdAddShop, add));
        assertEquals(4, app.shops.size());
        add = (CategoryForm) AppDriver.press(Econometer.cmdAddShop, shops);
        AppDriver.type(add.nameField, "Bakery");
        AppDriver.press(Econometer.cmdAddShop, add);
        AppDriver.assertRows(shops, "Nearest supermarket", "ASHAN", "IKEA", "others", "Bakery");

        // Row 4 is Bakery; pressing Edit on the edit form applies the rename to Baker.
        ItemEditForm edit = (ItemEditForm) AppDriver.press(Econometer.cmdEdit, shops, 4);
        AppDriver.type(edit.nameField, "Baker");
        AppDriver.press(Econometer.cmdEdit, edit);
        // Shop index 4 is now Baker, and its purchase makes the list delete fail with an alert
        // shown over the list.
        AppDriver.buy(4, "Bun", 100, 2025, 12, 2);
        AppDriver.pressHere(Econometer.cmdDelete, shops, 4);
        assertEquals("Error: Some purchase were made in this shop",
                AppDriver.alertText(AppDriver.waitFor(shops)));
        // Row 0, Nearest supermarket, has no purchases, so the list delete removes it; row 0 is
        // then ASHAN, deleted from its edit form instead.
        AppDriver.pressHere(Econometer.cmdDelete, shops, 0);
        edit = (ItemEditForm) AppDriver.press(Econometer.cmdEdit, shops, 0);
        AppDriver.press(Econometer.cmdDelete, edit);
        AppDriver.assertRows(shops, "IKEA", "others", "Baker");

        app = AppDriver.restart();
        AppDriver.assertRows(AppDriver.menu(0), "IKEA", "others", "Baker");
    }

    @Test
    public void j4NewPurchaseIsParsedOrRefused() throws Exception {
        app = AppDriver.start();
        // Cents mode is set directly; in it the test expects "12.5" to be read as 12.50 and stored
        // as 1250 cents.
        CurrencyFormat.instance.type = CurrencyFormat.TYPE_CENTS;
        // Shops row 1 is ASHAN, and row 0 of its menu opens the new purchase form.
        Displayable shopMenu = AppDriver.select(AppDriver.menu(0), 1);
        assertEquals("ASHAN", shopMenu.getTitle());
        AddPurchaseForm form = (AddPurchaseForm) AppDriver.select(shopMenu, 0);
        AppDriver.type(form.descriptionField, "Bread");
        // Both prices are refused with the same alert, and neither refusal adds a purchase.
        for (String wrong : new String[] {"0", "12,5"}) {
            AppDriver.type(form.priceField, wrong);
            assertEquals("Error: Price is not valid",
                    AppDriver.alertText(AppDriver.press(Econometer.cmdSave, form)));
        }
        assertEquals(0, app.purchases.size());
        AppDriver.type(form.priceField, "12.5");
        // A valid save returns to the shop's menu, not to the form, and counts the purchase in
        // ASHAN's refCount.
        assertSame(shopMenu, AppDriver.press(Econometer.cmdSave, form));
        Transaction bread = (Transaction) app.purchases.elementAt(0);
        assertEquals("Bread 1250 ASHAN", bread.note + " " + bread.amount + " " + bread.shop.name);
        assertEquals(1, bread.shop.refCount);
    }

    @Test
    public void j5WeeksDaysAndPurchasesFollowAnEdit() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        Displayable weeks = AppDriver.menu(1);
        assertEquals("Weeks", weeks.getTitle());
        // Weeks are listed newest first: Bread 1.25 plus Cheese 7 make 8.25 for the week of 2 and
        // 3 Dec, and Milk alone makes 2.50 for 26 Nov.
        AppDriver.assertRows(weeks, " - 8.25", " - 2.50");
        Displayable days = AppDriver.select(weeks, 0);
        assertEquals("Week", days.getTitle());
        AppDriver.assertRows(days, "Wed,03 - 7", "Tue,02 - 1.25");
        // Day row 1 is Tue 02, which holds only Bread; its list title is the full date.
        Displayable purchases = AppDriver.select(days, 1);
        assertEquals("02.Dec.2025", purchases.getTitle());
        AppDriver.assertRows(purchases, " - 1.25$");
        EntryEditForm edit = (EntryEditForm) AppDriver.select(purchases, 0);
        assertEquals("1.25", edit.amountField.getString());
        AppDriver.type(edit.amountField, "2");
        AppDriver.type(edit.noteField, "Rye bread");
        assertSame(purchases, AppDriver.press(Econometer.cmdSave, edit));
        // All three open lists refresh after the save: the purchase row shows 2, the day 2 and the
        // week 2 + 7 = 9.
        AppDriver.assertRows(purchases, " - 2$");
        AppDriver.assertRows(days, "Wed,03 - 7", "Tue,02 - 2");
        AppDriver.assertRows(weeks, " - 9", " - 2.50");

        // Day row 0 is Wed 03; deleting its only purchase, Cheese, empties the day's list, drops
        // that day row and leaves the week at 2.
        purchases = AppDriver.select(days, 0);
        AppDriver.pressHere(Econometer.cmdDelete, purchases, 0);
        AppDriver.assertRows(purchases);
        AppDriver.assertRows(days, "Tue,02 - 2");
        AppDriver.assertRows(weeks, " - 2", " - 2.50");
        // Milk and the edited Bread remain after the restart, in time order, so Bread is at index
        // 1 with its new note and 200 cents.
        app = AppDriver.restart();
        assertEquals(2, app.purchases.size());
        Transaction bread = (Transaction) app.purchases.elementAt(1);
        assertEquals("Rye bread 200", bread.note + " " + bread.amount);
    }

    @Test
    public void j6MonthsDaysAndPurchasesFollowADelete() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        Displayable months = AppDriver.menu(2);
        assertEquals("Months", months.getTitle());
        // Months newest first: December holds 1.25 + 7 = 8.25, November Milk's 2.50.
        AppDriver.assertRows(months, "Dec.2025 - 8.25", "Nov.2025 - 2.50");
        Displayable days = AppDriver.select(months, 0);
        assertEquals("Dec.2025", days.getTitle());
        AppDriver.assertRows(days, "Wed,03 - 7", "Tue,02 - 1.25");
        Displayable purchases = AppDriver.select(days, 0);
        EntryEditForm edit = (EntryEditForm) AppDriver.select(purchases, 0);
        AppDriver.type(edit.noteField, "Blue cheese");
        AppDriver.press(Econometer.cmdSave, edit);
        // Cheese is at purchases index 2 because buyThree added it last and it is the newest.
        assertEquals("Blue cheese", ((Transaction) app.purchases.elementAt(2)).note);
        edit = (EntryEditForm) AppDriver.select(purchases, 0);
        // Delete on the edit form returns to the day's purchases, now empty, and the day and month
        // rows both lose Cheese's 7.
        assertSame(purchases, AppDriver.press(Econometer.cmdDelete, edit));
        AppDriver.assertRows(purchases);
        AppDriver.assertRows(days, "Tue,02 - 1.25");
        AppDriver.assertRows(months, "Dec.2025 - 1.25", "Nov.2025 - 2.50");
        app = AppDriver.restart();
        assertEquals(2, app.purchases.size());
    }

    @Test
    public void j7DiagramChartsEachPeriodOldestFirst() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        Displayable weeks = AppDriver.menu(1);
        // Values run oldest first in cents: 250 for Milk's week, then 825 for Bread and Cheese;
        // the months split the purchases the same way, so both charts hold the same two values.
        ChartCanvas chart = (ChartCanvas) AppDriver.press(Econometer.cmdDiagram, weeks);
        assertArrayEquals(new long[] {250, 825}, chart.values);
        assertSame(weeks, AppDriver.press(Econometer.cmdBack, chart));
        AppDriver.press(Econometer.cmdBack, weeks);
        chart = (ChartCanvas) AppDriver.press(Econometer.cmdDiagram, AppDriver.menu(2));
        assertArrayEquals(new long[] {250, 825}, chart.values);
    }

    @Test
    public void j8AnalysisReportsThePeriod() throws Exception {
        app = AppDriver.start();
        Displayable menu = AppDriver.current();
        // With no purchases, Analysis on the main menu shows an error alert; menu still refers to
        // the main menu list, which the next select reuses.
        assertEquals("Error: No data", AppDriver.alertText(AppDriver.menu(3)));
        AppDriver.buyThree();
        // Worked from buyThree: all expenses 2.50 + 1.25 + 7 = 10.75 over 26 Nov to 3 Dec, most
        // expensive purchase 7, average purchase 10.75 / 3 = 3.58.
        assertEquals("Analysis: All expenses for period 26.Nov.2025-03.Dec.2025: 10.75$\n"
                + "Average month expenses: 40.31$\nAverage week expenses: 9.40$\n"
                + "Expenses for last month: 0$\nExpenses for last week: 0$\n"
                + "Most expensive purchase: 7$\nAverage purchase:3.58$",
                AppDriver.alertText(AppDriver.select(menu, 3)));
        // Shops row 1 is ASHAN, and its menu row 3 is its own Analysis, which totals only Cheese's
        // 7 while the reported period still spans all three purchases.
        Displayable ashan = AppDriver.select(AppDriver.select(menu, 0), 1);
        String report = AppDriver.alertText(AppDriver.select(ashan, 3));
        assertTrue(report, report.startsWith("Analysis: All expenses for period 26.Nov.2025-03.Dec.2025: 7$\n"));
    }

    @Test
    public void j9SearchFindsDescriptionsNewestFirst() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        // Brown bread on 4 Dec at shop 2 becomes the newest purchase.
        AppDriver.buy(2, "Brown bread", 300, 2025, 12, 4);
        Displayable box = AppDriver.menu(4);
        // The pattern is padded and upper case, yet the test expects it to find both Bread and
        // Brown bread, newest first, and neither Milk nor Cheese.
        AppDriver.type((TextBox) box, " BREAD ");
        Displayable found = AppDriver.press(Econometer.cmdSearch, box);
        assertEquals("Search results", found.getTitle());
        AppDriver.assertRows(found, " - 3", " - 1.25");
        // Row 1 is Bread; deleting it from the edit form returns to the results, which lose its
        // row, while the box keeps its text for the next search.
        EntryEditForm edit = (EntryEditForm) AppDriver.select(found, 1);
        assertEquals("Bread", edit.noteField.getString());
        assertSame(found, AppDriver.press(Econometer.cmdDelete, edit));
        AppDriver.assertRows(found, " - 3");
        assertEquals(3, app.purchases.size());
        AppDriver.type((TextBox) box, "wine");
        assertEquals("Warning: Pattern not found", AppDriver.alertText(AppDriver.press(Econometer.cmdSearch, box)));
    }

    @Test
    public void j10SettingsSaveCurrencyAndRemoveOldPurchases() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        SettingsForm settings = (SettingsForm) AppDriver.menu(5);
        // The default currency name is shown before any change.
        assertEquals("$", settings.currencyField.getString());
        AppDriver.type(settings.currencyField, "EUR");
        // The choice group and the date field are changed on the event thread, like typed text:
        // precision row 1 and a cut-off at midday of 1 Dec 2025 UTC.
        AppDriver.onEventThread(() -> {
            settings.precisionGroup.setSelectedIndex(1, true);
            settings.removeOldDataField.setDate(new Date(AppDriver.utc(2025, 12, 1, 12, 0)));
        });
        AppDriver.press(Econometer.cmdSave, settings);
        // Saving removes the purchases before the cut-off: Milk of 26 Nov goes, Bread and Cheese
        // stay, with Bread first.
        assertEquals(2, app.purchases.size());
        assertEquals("Bread", ((Transaction) app.purchases.elementAt(0)).note);

        app = AppDriver.restart();
        assertEquals(2, app.purchases.size());
        // The currency name and precision row 1, read back as type 1, both survive the restart.
        assertEquals("EUR 1", CurrencyFormat.instance.currencyName + " " + CurrencyFormat.instance.type);
    }

    @Test
    public void j11RussianStringsMondayWeeksAndDotAmounts() throws Exception {
        // The locale arrives through the Econometer.Locale app property that AppDriver answers.
        app = AppDriver.start("Russian", null);
        Displayable menu = AppDriver.current();
        assertEquals("Эконометр", menu.getTitle());
        assertArrayEquals(new String[] {"Магазины", "Недели", "Месяцы", "Анализ", "Поиск", "Настройки"},
                AppDriver.rows(menu));
        // The Russian locale starts with 11 default shops instead of 4.
        assertEquals(11, app.shops.size());
        AppDriver.buy(0, "Молоко", 250, 2025, 11, 26);
        AppDriver.buy(0, "Хлеб", 200, 2025, 11, 30); // a Sunday ends the Monday week
        // Cents mode, so "1.25" typed below is stored as 125 cents.
        CurrencyFormat.instance.type = CurrencyFormat.TYPE_CENTS;
        Displayable shops = AppDriver.menu(0);
        Displayable shopMenu = AppDriver.select(shops, 0);
        AddPurchaseForm form = (AddPurchaseForm) AppDriver.select(shopMenu, 0);
        AppDriver.type(form.priceField, "1.25");
        AppDriver.press(Econometer.cmdSave, form);
        assertEquals(125, ((Transaction) app.purchases.elementAt(2)).amount);
        // Back twice, to the shops list and then the main menu, so menu(1) opens Weeks.
        AppDriver.press(Econometer.cmdBack, shopMenu);
        AppDriver.press(Econometer.cmdBack, shops);

        Displayable weeks = AppDriver.menu(1);
        assertEquals("Недели", weeks.getTitle());
        // Weeks start on Monday here: Milk on Wed 26 and Bread on Sun 30 Nov share the week of 24
        // to 30 Nov, 2.50 + 2 = 4.50; the newer row holds the form's purchase of 1.25.
        AppDriver.assertRows(weeks, " - 1.25", " - 4.50");
        AppDriver.assertRows(AppDriver.select(weeks, 1), "Вс,30 - 2", "Ср,26 - 2.50");
    }

    @Test
    public void j12TestDataRunsFromFirstJanuaryToToday() throws Exception {
        // Any non-null TestData value is stored as the Econometer.TestData property; here "True"
        // asks for generated purchases.
        app = AppDriver.start(null, "True");
        int n = app.purchases.size();
        assertTrue(n > 1);
        DateTime today = new DateTime();
        DateTime first = ((Transaction) app.purchases.elementAt(0)).getDateTime();
        // The expected month is 0 for January in DateTime's numbering, so the data begins on 1
        // January of the current year.
        assertEquals(today.year + "-0-1", first.year + "-" + first.month + "-" + first.day);
        long time = 0;
        // Each time must be at least the one before, so the loaded purchases are in time order.
        for (int i = 0; i < n; i++) {
            Transaction purchase = (Transaction) app.purchases.elementAt(i);
            assertTrue(purchase.time >= time);
            time = purchase.time;
        }
        DateTime last = ((Transaction) app.purchases.elementAt(n - 1)).getDateTime();
        // month * 32 + day orders dates within a year because a day never reaches 32: 31 Jan gives
        // 0 * 32 + 31 = 31 and 1 Feb gives 1 * 32 + 1 = 33.
        assertTrue(last.year == today.year && last.month * 32 + last.day <= today.month * 32 + today.day);
        // The generated purchases are stored, since a restart loads the same count.
        app = AppDriver.restart();
        assertEquals(n, app.purchases.size());
    }
}
