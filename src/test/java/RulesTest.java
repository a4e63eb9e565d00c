/*
 * Tests of single rules, each starting a fresh app with AppDriver.start: parsing and printing of
 * cent amounts, rows and totals that follow edits and deletes, screens opened from one shop that
 * see only its purchases, shops refused deletion while purchases refer to them, the Diagram's
 * series of periods, and week grouping in a time zone other than UTC.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TimeZone;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * The rules that the jobs rest on: amounts, totals that follow a change, the shop filter, shops
 * kept while they have purchases, the Diagram's periods, and weeks in any time zone.
 */
public class RulesTest {
    /**
     * Set from AppDriver.start at the top of each test.
     */
    Econometer app;

    @Test
    public void amountsAreWholeCentsWithTheLocaleSeparator() throws Exception {
        app = AppDriver.start();
        // "12.349" gives 1234, so digits past the second decimal are dropped, not rounded; "12.x"
        // gives 0, while a comma or a missing integer part throws NumberFormatException.
        assertEquals(1205, Transaction.parseAmount("12.05"));
        assertEquals(1234, Transaction.parseAmount("12.349"));
        assertEquals(700, Transaction.parseAmount("7"));
        assertEquals(0, Transaction.parseAmount("12.x"));
        for (String wrong : new String[] {"12,5", ".5"}) {
            try {
                Transaction.parseAmount(wrong);
                fail(wrong);
            } catch (NumberFormatException expected) {
            }
        }
        // Whole amounts print without decimals: 700 cents is "7", 1205 is "12.05".
        assertEquals("12.05 7", Transaction.amountToString(1205) + " " + Transaction.amountToString(700));

        AppDriver.buy(0, "Milk", 250, 2025, 11, 26);
        // The search box is pressed without typing; the test expects its one purchase among the
        // results.
        Displayable found = AppDriver.press(Econometer.cmdSearch, AppDriver.menu(4));
        EntryEditForm edit = (EntryEditForm) AppDriver.select(found, 0);
        // A comma amount on the edit form is refused and the purchase keeps its 250 cents.
        AppDriver.type(edit.amountField, "2,5");
        assertEquals("Error: Price is not valid", AppDriver.alertText(AppDriver.press(Econometer.cmdSave, edit)));
        assertEquals(250, ((Transaction) app.purchases.elementAt(0)).amount);
        AppDriver.restart();
        assertEquals(250, ((Transaction) app.purchases.elementAt(0)).amount);
    }

    @Test
    public void rowsDropWhenTheirTotalReachesZero() throws Exception {
        app = AppDriver.start();
        AppDriver.buyThree();
        Displayable weeks = AppDriver.menu(1);
        // Weeks row 1 is the week of 26 Nov, and its day row 0 is Wed 26 with only Milk.
        Displayable days = AppDriver.select(weeks, 1);
        Displayable milk = AppDriver.select(days, 0);
        // Deleting Milk empties its week, so the day list and that week row both vanish rather
        // than showing 0.
        AppDriver.press(Econometer.cmdDelete, AppDriver.select(milk, 0));
        AppDriver.assertRows(days);
        AppDriver.assertRows(weeks, " - 8.25");

        AppDriver.press(Econometer.cmdBack, weeks);
        Displayable months = AppDriver.menu(2);
        AppDriver.assertRows(months, "Dec.2025 - 8.25");
        days = AppDriver.select(months, 0);
        // Day row 0 is Wed 03; deleting Cheese leaves December at 1.25, and deleting Bread next
        // empties the day and month lists too.
        AppDriver.pressHere(Econometer.cmdDelete, AppDriver.select(days, 0), 0);
        AppDriver.assertRows(days, "Tue,02 - 1.25");
        AppDriver.assertRows(months, "Dec.2025 - 1.25");
        AppDriver.pressHere(Econometer.cmdDelete, AppDriver.select(days, 0), 0);
        AppDriver.assertRows(days);
        AppDriver.assertRows(months);
        assertEquals(0, app.purchases.size());
    }

    @Test
    public void aShopsScreensCountAndChangeOnlyItsPurchases() throws Exception {
        app = AppDriver.start();
        // Shop 0 gets Milk, Bread and Butter, shop 1 Tea and Cheese; Bread, Tea and Butter share
        // midday of 2 Dec.
        AppDriver.buy(0, "Milk", 250, 2025, 11, 26);
        AppDriver.buy(0, "Bread", 125, 2025, 12, 2);
        AppDriver.buy(1, "Tea", 300, 2025, 12, 2);
        AppDriver.buy(0, "Butter", 200, 2025, 12, 2);
        AppDriver.buy(1, "Cheese", 700, 2025, 12, 3);
        Displayable shops = AppDriver.menu(0);
        Displayable nearest = AppDriver.select(shops, 0);
        // The shop's menu row 1 opens its weeks: 1.25 + 2 = 3.25 for the week of 2 Dec, without
        // Tea's 3 from the other shop.
        Displayable weeks = AppDriver.select(nearest, 1);
        AppDriver.assertRows(weeks, " - 3.25", " - 2.50");
        Displayable days = AppDriver.select(weeks, 0);
        AppDriver.assertRows(days, "Tue,02 - 3.25");
        Displayable purchases = AppDriver.select(days, 0);
        // Butter is listed above Bread although both have the same time.
        AppDriver.assertRows(purchases, " - 2$", " - 1.25$");
        assertEquals("Butter", ((EntryEditForm) AppDriver.select(purchases, 0)).noteField.getString());
        // Deleting row 1 removes Bread only; the notes show that the app's list kept the others in
        // order.
        AppDriver.pressHere(Econometer.cmdDelete, purchases, 1);
        assertEquals("Milk Tea Butter Cheese", notes());
        AppDriver.assertRows(purchases, " - 2$");
        AppDriver.assertRows(days, "Tue,02 - 2");
        AppDriver.assertRows(weeks, " - 2", " - 2.50");

        Displayable ashan = AppDriver.select(shops, 1);
        // ASHAN's menu row 2 is its months, Tea 3 + Cheese 7 = 10; row 4 is its search, whose
        // untyped pattern lists only its purchases, 7 then 3.
        AppDriver.assertRows(AppDriver.select(ashan, 2), "Dec.2025 - 10");
        Displayable box = AppDriver.select(ashan, 4);
        AppDriver.assertRows(AppDriver.press(Econometer.cmdSearch, box), " - 7", " - 3");
    }

    /**
     * Joins the notes of app.purchases in list order with single spaces.
     */
    String notes() {
        String notes = "";
        for (int i = 0; i < app.purchases.size(); i++) {
            notes += (i == 0 ? "" : " ") + ((Transaction) app.purchases.elementAt(i)).note;
        }
        return notes;
    }

    @Test
    public void aShopIsKeptUntilItsPurchasesAreGone() throws Exception {
        app = AppDriver.start();
        AppDriver.buy(0, "Milk", 250, 2025, 11, 26);
        Displayable shops = AppDriver.menu(0);
        ItemEditForm edit = (ItemEditForm) AppDriver.press(Econometer.cmdEdit, shops, 0);
        // Delete from the shop's edit form is refused while Milk refers to the shop.
        assertEquals("Error: Some purchase were made in this shop",
                AppDriver.alertText(AppDriver.press(Econometer.cmdDelete, edit)));

        // After a restart the refusal is expected again, so the shop's use is counted from the
        // loaded purchases as well.
        app = AppDriver.restart();
        shops = AppDriver.menu(0);
        AppDriver.pressHere(Econometer.cmdDelete, shops, 0);
        assertEquals("Error: Some purchase were made in this shop", AppDriver.alertText(AppDriver.waitFor(shops)));
        assertEquals(4, app.shops.size());
        AppDriver.press(Econometer.cmdBack, shops);
        TextBox box = (TextBox) AppDriver.menu(4);
        AppDriver.type(box, "milk");
        Displayable found = AppDriver.press(Econometer.cmdSearch, box);
        AppDriver.pressHere(Econometer.cmdDelete, found, 0);
        // The shops list kept from before is used again; with Milk gone, its first shop can be
        // deleted.
        AppDriver.pressHere(Econometer.cmdDelete, shops, 0);
        AppDriver.assertRows(shops, "ASHAN", "IKEA", "others");
    }

    @Test
    public void diagramNeedsTwoPeriodsAndKeepsTheEmptyOnes() throws Exception {
        app = AppDriver.start();
        AppDriver.buy(0, "Milk", 100, 2025, 10, 15);
        Displayable menu = AppDriver.current();
        Displayable weeks = AppDriver.select(menu, 1);
        // One period of data is not enough: the weeks chart is refused with an error alert and the
        // months chart with a warning.
        assertEquals("Error: No data", AppDriver.alertText(AppDriver.press(Econometer.cmdDiagram, weeks)));
        Displayable months = AppDriver.select(menu, 2);
        assertEquals("Warning: No data", AppDriver.alertText(AppDriver.press(Econometer.cmdDiagram, months)));

        // With purchases on 15 Oct and 3 Dec, each period between gets an entry of 0: eight weeks,
        // and three months for Oct, Nov and Dec.
        AppDriver.buy(0, "Cheese", 300, 2025, 12, 3);
        ChartCanvas chart = (ChartCanvas) AppDriver.press(Econometer.cmdDiagram, AppDriver.select(menu, 1));
        assertArrayEquals(new long[] {100, 0, 0, 0, 0, 0, 0, 300}, chart.values);
        chart = (ChartCanvas) AppDriver.press(Econometer.cmdDiagram, AppDriver.select(menu, 2));
        assertArrayEquals(new long[] {100, 0, 300}, chart.values);

        // The chart is painted into an offscreen image of its own size; each column from x = 2 to
        // w - 2 needs a pixel of COLOR_BLUE, the mask dropping alpha, so the line runs on through
        // the empty periods.
        int w = chart.getWidth(), h = chart.getHeight();
        Image image = Image.createImage(w, h);
        chart.paint(image.getGraphics());
        int[] pixels = new int[w * h];
        image.getRGB(pixels, 0, w, 0, 0, w, h);
        for (int x = 2; x < w - 1; x++) {
            boolean blue = false;
            for (int y = 0; y < h; y++) {
                blue |= (pixels[y * w + x] & 0xFFFFFF) == ChartCanvas.COLOR_BLUE;
            }
            assertTrue("the line crosses column " + x, blue);
        }
    }

    @Test(timeout = 30000)
    public void weeksEndWhenALocalDateIsNotTheUtcDate() throws Exception {
        // The zone of DateTime's shared calendar is saved here and restored in finally, so later
        // tests keep it.
        TimeZone zone = DateTime.calendar.getTimeZone();
        try {
            for (String id : new String[] {"Europe/Moscow", "UTC"}) {
                DateTime.calendar.setTimeZone(TimeZone.getTimeZone(id));
                app = AppDriver.start();
                // 22:30 UTC on Wed 2 Dec 2026 is 01:30 on Thu 3 Dec in Moscow, UTC+3, so the day
                // row follows the local date; Noon at 09:00 UTC on Thu 10 Dec is the same date in
                // both zones.
                AppDriver.buyAt(0, "Night", 300, AppDriver.utc(2026, 12, 2, 22, 30));
                AppDriver.buyAt(0, "Noon", 500, AppDriver.utc(2026, 12, 10, 9, 0));
                Displayable weeks = AppDriver.menu(1);
                AppDriver.assertRows(weeks, " - 5", " - 3");
                Displayable days = AppDriver.select(weeks, 1);
                AppDriver.assertRows(days, id.equals("UTC") ? "Wed,02 - 3" : "Thu,03 - 3");
                AppDriver.press(Econometer.cmdBack, days);
                AppDriver.assertRows(AppDriver.select(weeks, 0), "Thu,10 - 5");
                AppDriver.press(Econometer.cmdBack, AppDriver.current());
                ChartCanvas chart = (ChartCanvas) AppDriver.press(Econometer.cmdDiagram, weeks);
                // The two purchases fall in consecutive weeks, so no empty entry lies between
                // them.
                assertArrayEquals(new long[] {300, 500}, chart.values);
            }
        } finally {
            DateTime.calendar.setTimeZone(zone);
        }
    }
}
