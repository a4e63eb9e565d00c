import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs Econometer in MicroEmulator's headless mode, in this JVM, on in-memory record stores, and
 * drives it as a user does: rows are selected and commands pressed on the screen shown.
 */
public class AppDriver {
    /** App properties that the wrapped host answers: MicroEmulator itself reads none with a dot. */
    static final Hashtable properties = new Hashtable();
    static Econometer app;

    /** A fresh app on empty stores, with the given Econometer.Locale and Econometer.TestData. */
    static Econometer start(String locale, String testData) throws Exception {
        if (app == null) {
            Headless.main(new String[] {"--usesystemclassloader", "Econometer"});
            app = (Econometer) MIDletBridge.getCurrentMIDlet();
            final MicroEmulator host = MIDletBridge.getMicroEmulator();
            MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
                    MicroEmulator.class.getClassLoader(), new Class[] {MicroEmulator.class},
                    (proxy, method, args) -> "getAppProperty".equals(method.getName())
                            && properties.containsKey(args[0])
                            ? properties.get(args[0]) : method.invoke(host, args)));
        }
        app.destroyApp(true);
        deleteStore(Econometer.purchaseStoreName);
        deleteStore(Econometer.shopStoreName);
        properties.clear();
        if (locale != null) {
            properties.put("Econometer.Locale", locale);
        }
        if (testData != null) {
            properties.put("Econometer.TestData", testData);
        }
        return launch();
    }

    static Econometer start() throws Exception {
        return start(null, null);
    }

    /** Quits and starts again on the same stores. */
    static Econometer restart() throws Exception {
        app.destroyApp(true);
        return launch();
    }

    /** Starts a new Econometer, as the host does, and waits for its main menu. */
    static Econometer launch() throws Exception {
        app = new Econometer();
        onEventThread(app::startApp);
        waitFor(null);
        return app;
    }

    static void deleteStore(String name) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
        }
    }

    static Displayable current() {
        return Display.getDisplay(app).getCurrent();
    }

    /** Waits (bounded) until the shown screen is no longer before, and returns it. */
    static Displayable waitFor(Displayable before) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((current() == before || current() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        return current();
    }

    /**
     * Runs action on the host's event thread, where key presses arrive, and waits for it. From
     * another thread, a change to a shown screen can meet the host's own repaint and fail there.
     */
    static void onEventThread(Runnable action) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>(action, null);
        Display.getDisplay(app).callSerially(task);
        try {
            task.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (RuntimeException) e.getCause();
        }
    }

    /** Types text into a field of the shown form, as the keypad does. */
    static void type(TextField field, String text) throws Exception {
        onEventThread(() -> field.setString(text));
    }

    static void type(TextBox box, String text) throws Exception {
        onEventThread(() -> box.setString(text));
    }

    /** Presses command c on screen and returns the screen shown next (an alert, say). */
    static Displayable press(Command c, Displayable screen) throws Exception {
        Displayable shown = current();
        CommandListener listener = screen instanceof CommandListener ? (CommandListener) screen : app;
        onEventThread(() -> listener.commandAction(c, screen));
        long end = System.currentTimeMillis() + 5000;
        while ((current() == shown || current() == screen) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        return current();
    }

    /** Presses a command that changes screen in place, such as Delete on a list row. */
    static void pressHere(Command c, Displayable list, int row) throws Exception {
        onEventThread(() -> {
            ((List) list).setSelectedIndex(row, true);
            ((CommandListener) list).commandAction(c, list);
        });
    }

    /** Presses c on row of a list and returns the screen shown next. */
    static Displayable press(Command c, Displayable list, int row) throws Exception {
        onEventThread(() -> ((List) list).setSelectedIndex(row, true));
        return press(c, list);
    }

    /** Selects row of a list, as the phone's select key does, and returns the screen shown next. */
    static Displayable select(Displayable list, int row) throws Exception {
        return press(List.SELECT_COMMAND, list, row);
    }

    /** Opens row of the main menu: 0 Shops, 1 Weeks, 2 Months, 3 Analysis, 4 Search, 5 Settings. */
    static Displayable menu(int row) throws Exception {
        return select(current(), row);
    }

    static String[] rows(Displayable list) {
        List l = (List) list;
        String[] rows = new String[l.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = l.getString(i);
        }
        return rows;
    }

    /** Checks a list's rows by their endings: a week's first day, say, depends on the time zone. */
    static void assertRows(Displayable list, String... endings) {
        String[] rows = rows(list);
        Assert.assertEquals(String.join("|", rows), endings.length, rows.length);
        for (int i = 0; i < rows.length; i++) {
            Assert.assertTrue(rows[i] + " should end with " + endings[i], rows[i].endsWith(endings[i]));
        }
    }

    static String alertText(Displayable shown) {
        return shown.getTitle() + ": " + ((Alert) shown).getString();
    }

    /** Adds a purchase made at midday (UTC) of the given date, as the new purchase form does. */
    static Transaction buy(int shop, String note, long cents, int year, int month, int day) {
        return buyAt(shop, note, cents, utc(year, month, day, 12, 0));
    }

    /** Milk on Wed 26 Nov 2025, Bread on Tue 2 Dec and Cheese on Wed 3 Dec: two weeks, two months. */
    static void buyThree() {
        buy(0, "Milk", 250, 2025, 11, 26);
        buy(0, "Bread", 125, 2025, 12, 2);
        buy(1, "Cheese", 700, 2025, 12, 3);
    }

    static Transaction buyAt(int shop, String note, long cents, long time) {
        Transaction purchase = new Transaction(note, cents, (Shop) app.shops.elementAt(shop));
        purchase.time = time;
        app.addPurchase(purchase);
        return purchase;
    }

    static long utc(int year, int month, int day, int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day, hour, minute);
        return utc.getTime().getTime();
    }
}
