/*
 * MIDlet that keeps all purchases and shops in memory as Vectors mirrored in two RMS record
 * stores, and dispatches the main menu to the other screens. startApp opens the stores once. Shops
 * load first because loadPurchases resolves each purchase's shop through shopsById, which
 * loadShops fills. The add, update and remove methods write a record store and a Vector together,
 * and store failures are shown as error alerts. The static commands are created here and shared by
 * the other screens.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class Econometer extends MIDlet implements CommandListener
{
	/**
	 * Filled in record-id order at load; addPurchase appends at the end. buildReport reads it from
	 * the end backward.
	 */
	public Vector purchases;
	public Vector shops;

	private List mainList;
	private RecordStore purchaseStore;
	private RecordStore shopStore;
	/**
	 * Maps shop record id to Shop while purchases load.
	 */
	private Hashtable shopsById;

	static Command cmdBack;
    static Command cmdAddShop;
    static Command cmdSave; 
    static Command cmdDelete;
    static Command cmdEdit;
    static Command cmdDiagram;
    static Command cmdSearch;
    static Command cmdOpen;
    static Command cmdExit;

	/**
	 * Amounts are long counts of cents; 100 cents make one displayed unit.
	 */
	static final int CENTS_PER_UNIT = 100;
	static final int STORE_VERSION = 1;
	static final String purchaseStoreName = "Econometer.P004";
	static final String shopStoreName = "Econometer.S004";

	public Econometer() {    
		// Created first, since the command labels and the menu below read
		// LocalizedStrings.instance.
		new LocalizedStrings(getAppProperty("Econometer.Locale"));

        cmdBack = new Command(LocalizedStrings.instance.back, Command.BACK, 1);
        cmdOpen = new Command(LocalizedStrings.instance.select, Command.ITEM, 1);
        cmdSave = new Command(LocalizedStrings.instance.enter, Command.OK, 1);
        cmdAddShop = new Command(LocalizedStrings.instance.add, Command.OK, 1);
        cmdDelete = new Command(LocalizedStrings.instance.delete, Command.ITEM, 1);
        cmdEdit = new Command(LocalizedStrings.instance.update, Command.ITEM, 1);
        cmdDiagram = new Command(LocalizedStrings.instance.diagram, Command.SCREEN, 1);
        cmdSearch = new Command(LocalizedStrings.instance.search, Command.SCREEN, 1);
        cmdExit = new Command(LocalizedStrings.instance.quit, Command.BACK, 1);

        mainList = new List(LocalizedStrings.instance.econometer, 
    			List.IMPLICIT, LocalizedStrings.instance.mainMenu, 
				null);
        mainList.addCommand(cmdOpen);
        mainList.addCommand(cmdExit);
	}

	protected void destroyApp(boolean unconditional) {
		closeStores();
		mainList = null; // make gc do something ;)
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		// A failed open leaves purchaseStore null, so the next start tries again.
		if (purchaseStore == null) {
			openStores();
		}
		Display.getDisplay(this).setCurrent(mainList);
		mainList.setCommandListener(this);
	}

	private void openStores() {
		try {
			try {
				// Opening without create tells a first run apart; a first run gets the currency
				// format record and the default shops.
				shopStore = RecordStore.openRecordStore(shopStoreName, 
						false /* don't create*/);
				loadShops();
			} catch( RecordStoreNotFoundException rsnfe) {
				shopStore = RecordStore.openRecordStore(shopStoreName, 
						true /* create if necessary */);
				addDefaultShops();
			} 
		} catch (Exception e) {
			showException(e);
			return;
		}
		// Only reached once the shop store is ready, because purchases refer to shops by record
		// id.
		try {
			purchaseStore = RecordStore.openRecordStore(purchaseStoreName, true);
		} catch (Exception e) {
			showException(e);
			return;
		}
		loadPurchases();
	}
	
	private void closeStores() {
		if (purchaseStore != null) {
			try {
				purchaseStore.closeRecordStore();
			} catch (Exception e) {
				showException(e);
			}
		}
		if (shopStore != null) {
			try {
				shopStore.closeRecordStore();
			} catch (Exception e) {
				showException(e);
			}
		}		
	}

	/**
	 * Record 1 of a new shop store holds the currency format, and shop records follow from id 2,
	 * the layout loadShops expects.
	 */
	private void addDefaultShops() {
		CurrencyFormat format = new CurrencyFormat(LocalizedStrings.instance.currencySymbol, CurrencyFormat.TYPE_WHOLE);
		byte[] bytes = format.toBytes();
		// Created before the format record is stored. If storing fails, shops stays empty.
		shops = new Vector();
		try {
			shopStore.addRecord(bytes, 0, bytes.length);
		} catch (Exception ex) {
			showException(ex);
			return;
		}
		for (int i = 0; i < LocalizedStrings.instance.shopNames.length; i++) {
			Shop shop = new Shop(LocalizedStrings.instance.shopNames[i]);
			addShop(shop); 
		}
	} 

    private void loadShops() {
		shops = new Vector();
		shopsById = new Hashtable();
		try {
			int recordId;
			// first record is a currency format
			byte[] bytes = shopStore.getRecord(1);
			new CurrencyFormat(bytes);
			// Ids from 2 up to the next free id are tried; deleted ids throw
			// InvalidRecordIDException and are skipped.
			int end = shopStore.getNextRecordID();
			for (recordId = 2; recordId < end; recordId++) {
				bytes = null;
				try {
					bytes = shopStore.getRecord(recordId);
				} catch (InvalidRecordIDException ire) {}
				if (null != bytes) {
					Shop shop = new Shop(recordId, bytes);
					shopsById.put(new Integer(recordId), shop);
					shops.addElement(shop);
				}
			}
        } catch (Exception e) {
			// Any other read failure discards the whole shop store and recreates it with the
			// default shops.
			try {
				shopStore.closeRecordStore();
				RecordStore.deleteRecordStore(shopStoreName);
				shopStore = RecordStore.openRecordStore(shopStoreName, true);
				addDefaultShops();
			} catch (Exception e2) {}
			showException(e);
		}   
    }

    /**
     * Each record starts with its shop's record id in the first four bytes, and Transaction
     * decodes the rest.
     */
    private void loadPurchases() {
    	purchases = new Vector();
		try {
			int recordId, end;
			end = purchaseStore.getNextRecordID();

			for (recordId = 1; recordId < end; recordId++) {
				byte[] bytes = null;
				try {
					bytes = purchaseStore.getRecord(recordId);
				} catch (InvalidRecordIDException ire) {}
				if (null != bytes) {
					int shopId = ByteUtils.readInt(bytes, 0);
					Shop shop = (Shop)shopsById.get(new Integer(shopId));
					// A purchase whose shop id is unknown is still loaded, with a null shop.
					if (shop == null) {
						showMessage("Shop not found");
					}
					purchases.addElement(new Transaction(recordId, bytes, shop));
				}
			}	
		} catch (Exception e) {
			// As with shops, an unreadable purchase store is deleted as a whole and opened empty.
			try {
				purchaseStore.closeRecordStore();
				RecordStore.deleteRecordStore(purchaseStoreName);
				purchaseStore = RecordStore.openRecordStore(purchaseStoreName, true);
				purchases = new Vector();
			} catch (Exception e2) {}
			showException(e);
		}
		// The id map is only needed while purchases load.
		shopsById = null;
		/**
		 * Special test code which generates random testing data 
		 * from the start of the year up to the current date
		 */
		if (purchases.size() == 0 && "True".equals(getAppProperty("Econometer.TestData"))) {
			Calendar cal = DateTime.calendar;
			// The fixed seed gives the same data on every run.
			Random random = new Random(2003L);
			int n = 1, month = 0, day = 1;
			do  {				
				// The amount is 1 to 4096 whole units: a masked value of 99 gives 100 units, or
				// 10000 cents. The shop index is 0 to 3, so at least four shops must exist.
				Transaction purchase = new Transaction("Purchase " + n, 
						CENTS_PER_UNIT * ((random.nextInt() & 0xFFF) + 1), 
						(Shop)shops.elementAt(random.nextInt() & 3));
				// The Transaction constructor stamped the current time, so cal holds today while
				// the stop test runs.
				cal.setTime(new Date(purchase.time));
				// Stops once the generated month and day pass today: either a later day in the
				// current month or a later month.
				if ((cal.get(cal.MONTH) == month && day > cal.get(cal.DAY_OF_MONTH))
					|| cal.get(cal.MONTH) < month)
				{
					break;
				}
				// Year and time of day stay as today's; only month and day are replaced.
				cal.set(cal.MONTH, month);
				cal.set(cal.DAY_OF_MONTH, day);
				// Advances 0 to 3 days. Past 29 the day wraps into the next month, so 28 + 3 = 31
				// gives day 2 of month + 1.
				day += random.nextInt() & 3;
				if (day > 29) { 
					day = day % 29; 
					month += 1;
				}
				purchase.time = cal.getTime().getTime();
				addPurchase(purchase);
				n += 1;
			} while (true);
		}
	} 
	
    /**
     * Overwrites record 1, the currency format record, with the current CurrencyFormat.instance.
     */
    void saveSettings() {
    	try {
			byte[] bytes = CurrencyFormat.instance.toBytes();
			shopStore.setRecord(1, bytes, 0, bytes.length);	
		} catch (Exception e) {
			showException(e);
		}
    }
    
    void addPurchase(Transaction purchase) {
    	byte[] bytes;
		try {
			bytes = purchase.serialize();
			// The store assigns the record id, and the purchase joins the Vector only if the write
			// succeeded.
			purchase.recordId = purchaseStore.addRecord(bytes, 0, bytes.length);
	    	purchases.addElement(purchase);
		} catch (Exception e) {
			showException(e);
		}		
    }

    void addShop(Shop shop) {
    	byte[] bytes;
		try {
			bytes = shop.toBytes();
			shop.recordId = shopStore.addRecord(bytes, 0, bytes.length);
	    	shops.addElement(shop);
		} catch (Exception e) {
			showException(e);
		}				
    }

    /**
     * i must be the purchase's index in purchases. The shop's refCount drops first, and the Vector
     * entry is removed even when the record delete fails.
     */
    void removePurchase(Transaction purchase, int i) {
		if (purchase.shop != null) {
			purchase.shop.refCount -= 1;
		}
    	try {
			purchaseStore.deleteRecord(purchase.recordId);
		} catch (Exception e) {
			showException(e);
		}
    	purchases.removeElementAt(i);
    }

    /**
     * refCount is not checked here; ShopListScreen checks it before calling.
     */
    void removeShop(Shop shop, int i) {
    	try {
			shopStore.deleteRecord(shop.recordId);
		} catch (Exception e) {
			showException(e);
		}
    	shops.removeElementAt(i);
    }

    void updatePurchase(Transaction purchase) {
    	try {
			byte[] bytes = purchase.serialize();
			purchaseStore.setRecord(purchase.recordId, bytes, 0, bytes.length);
		} catch (Exception e) {
			showException(e);
		}
    }
    
    void updateShop(Shop shop) {
    	try {
			byte[] bytes = shop.toBytes();
			shopStore.setRecord(shop.recordId, bytes, 0, bytes.length);
		} catch (Exception e) {
			showException(e);
		}
    }
    
    /**
     * Each pass looks at the current first purchase and removes it if it is older than date. The
     * loop runs once per purchase present at the start.
     */
    void removePurchasesBefore(Date date) {
    	long time = date.getTime();
    	int i = purchases.size();
    	while (--i >= 0) {
    		Transaction purchase = (Transaction)purchases.elementAt(0);
    		if (purchase.time < time) {
    			removePurchase(purchase, 0);
    		}
    	}
    }
    
	private void showException(Exception e) {
		e.printStackTrace();
		showMessage(e.toString());
	}

	/**
	 * With no next screen given, the alert returns to whatever was showing.
	 */
	private void showMessage(String msg) {
		System.err.println(msg);
        showAlert(AlertType.ERROR, LocalizedStrings.instance.error, msg, null/*don't go back*/);
	}

    void showAlert(AlertType type, String title, String msg, Displayable nextDisplay) {
        Alert alert = new Alert(title);
        alert.setType(type);
        alert.setString(msg);
        // FOREVER keeps the alert up until the user dismisses it.
        alert.setTimeout(Alert.FOREVER);
        if (nextDisplay != null) { 
        	Display.getDisplay(this).setCurrent(alert, nextDisplay);
	    } else {
	    	Display.getDisplay(this).setCurrent(alert);
	    }
    }
    
    /**
     * Builds the analysis text from three walks over purchases, counting only the given shop's
     * purchases, or every purchase when shop is null. purchases must not be empty, since its first
     * and last entries set the period; the callers check this.
     */
    String buildReport(Shop shop) { 
    	long total = 0;
    	long maxAmount = 0;
    	int i, j, n = 0, size = purchases.size();

    	for (i = 0; i < size; i++) {
			Transaction purchase = (Transaction)purchases.elementAt(i);
			if (shop == null || shop == purchase.shop) {
				if (purchase.amount > maxAmount) {
					maxAmount = purchase.amount;
				}
				total += purchase.amount;
				n += 1;
			}
    	}
    	
    	long currentTime = System.currentTimeMillis();
    	DateTime today = new DateTime(currentTime);

    	long thisMonthExpense = 0;

    	// Walks back from the end and stops at the first purchase outside the current month and
    	// year.
    	for (i = size; --i >= 0;) { 
			Transaction purchase = (Transaction)purchases.elementAt(i);
			DateTime dateTime = purchase.getDateTime();
			if (dateTime.month != today.month || dateTime.year != today.year) { 
				break;
			}
			if (shop == null || shop == purchase.shop) {
				thisMonthExpense += purchase.amount;
			}
    	}

    	long lastWeekExpense = 0;
    	long currentDay = currentTime/DateTime.MILLIS_PER_DAY;
    	// Purchases whose day number is at or after currentDay minus today.weekday count for the
    	// week; the walk stops at the first earlier one.
    	long startWeekDay = currentDay - today.weekday;
    	for (j = size; --j >= 0;) { 
			Transaction purchase = (Transaction)purchases.elementAt(j);
        	if ((purchase.time / DateTime.MILLIS_PER_DAY) < startWeekDay) { 
        		break;
        	}
			if (shop == null || shop == purchase.shop) {
				lastWeekExpense += purchase.amount;
			}
    	}
    	
    	Transaction first = (Transaction)purchases.elementAt(0);
    	Transaction last = (Transaction)purchases.elementAt(purchases.size() - 1);
    	// Days from the first to the last purchase, inclusive: days 10 to 39 give 30. A total of
    	// 3000 over those 30 days then averages 3000 a month and 700 a week.
    	long period = last.time/DateTime.MILLIS_PER_DAY - first.time/DateTime.MILLIS_PER_DAY + 1;
    	StringBuffer buf = new StringBuffer();
    	buf.append(LocalizedStrings.instance.allExpensesForPeriod);
    	first.getDateTime().appendDate(buf);
    	buf.append('-');
    	last.getDateTime().appendDate(buf);
    	buf.append(": ");
    	Transaction.appendAmountWithCurrency(total, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.averageMonthExpenses);
    	Transaction.appendAmountWithCurrency(total * 30 / period, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.averageWeekExpenses);
    	Transaction.appendAmountWithCurrency(total * 7 / period, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.lastMonthExpenses);
    	Transaction.appendAmountWithCurrency(thisMonthExpense, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.lastWeekExpenses);
    	Transaction.appendAmountWithCurrency(lastWeekExpense, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.mostExpensivePurchase);
    	Transaction.appendAmountWithCurrency(maxAmount, buf);
    	buf.append('\n');
    	buf.append(LocalizedStrings.instance.averagePurchase);
    	// Avoids dividing by zero when the shop has no purchases.
    	Transaction.appendAmountWithCurrency(n == 0 ? 0 : total/n, buf);
 		
    	return buf.toString();
    }
        
    /**
     * Exit closes the stores and ends the MIDlet. Any other command opens the screen for the
     * selected main menu entry, with a null shop meaning all shops.
     */
    public void commandAction(Command c, Displayable disp) {
		if (c == cmdExit) {
			destroyApp(true);
			notifyDestroyed();
		} else {
			// The user selected the "Select" command. Therfore, fetch 
			// the List object permanently associated with this command's 
			// processor to find the user selection.
			switch (mainList.getSelectedIndex()) {
			case 0:
				new ShopListScreen(this, mainList);
				break;
			case 1:				
				new DailySummaryScreen(this, mainList, null);
				break;
			case 2:
				new SummaryList(this, mainList, null);
				break;
			case 3:				
				// buildReport needs at least one purchase.
				if (purchases.size() == 0) {
					this.showAlert(AlertType.WARNING, LocalizedStrings.instance.error, 
							LocalizedStrings.instance.noData, mainList);
				} else {				
					showAlert(AlertType.INFO, LocalizedStrings.instance.analysis, buildReport(null), mainList);
				} 
				break;
			case 4:
				new SearchBox(this, mainList, null);
				break;
			case 5:
				new SettingsForm(this, mainList);
				break;
			} 
        }
    }
}
