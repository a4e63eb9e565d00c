/*
 * Lists one day's purchases, for all shops or for one shop, and keeps the list, its day total and
 * the parent screen's entry in step with edits and deletes. The constructor walks
 * econometer.purchases backward from lastIndex while times fall on the same day. Delete and edit
 * repeat that walk to find the purchase behind a row, and updateEntry reports each change to the
 * parent at parentIndex.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Day purchase list screen
 */
public class DayPurchaseList extends BaseListScreen
{
	Econometer econometer;
	BaseListScreen back;
	int parentIndex;
	/**
	 * Index in purchases of the day's last purchase; every backward walk starts here.
	 */
	int lastIndex;
	long dayTotal;
	Shop shop;

	DayPurchaseList(String dateTime, Econometer econometer, BaseListScreen back, 
			int parentIndex, int lastIndex, Shop shop) {
		super(dateTime, List.IMPLICIT);
		this.econometer = econometer;
		this.back = back;
		this.parentIndex = parentIndex;
		this.lastIndex = lastIndex;
		this.shop = shop;
		int i = lastIndex; 
		// lastIndex must be a valid index into purchases; its time fixes the day shown.
		long timeStamp = ((Transaction)econometer.purchases.elementAt(i)).time;
    	long day = timeStamp/DateTime.MILLIS_PER_DAY;
		dayTotal = 0;
		do { 
			Transaction purchase = (Transaction)econometer.purchases.elementAt(i);
			// Stops at the first purchase from another day, so only the run of same-day purchases
			// ending at lastIndex is listed.
			if (purchase.time/DateTime.MILLIS_PER_DAY != day) { 
				break;
			}
			if (shop == null || purchase.shop == shop) {
				dayTotal += purchase.amount;
				DateTime dt = purchase.getDateTime();
				StringBuffer buf = new StringBuffer();
				dt.appendTime(buf);
				buf.append(" - ");
				Transaction.appendAmountWithCurrency(purchase.amount, buf);
				append(buf.toString(), null);
			}
		} while (--i >= 0);
		setCommandListener(this);
		addCommand(Econometer.cmdOpen);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdEdit);
		addCommand(Econometer.cmdDelete);
		Display.getDisplay(econometer).setCurrent(this);        
	}
	
	/**
	 * The parent gets this day's new and old totals before dayTotal moves; newAmount is 0 on
	 * delete.
	 */
	public void updateEntry(int i, long newAmount, long oldAmount, boolean deleted) {
		back.updateEntry(parentIndex, dayTotal + newAmount - oldAmount, 
				dayTotal, deleted);
		dayTotal += newAmount - oldAmount;
		if (deleted) { 
			// The removed purchase lies at or below lastIndex, so the day's top index shifts down
			// by one.
			lastIndex -= 1;
			delete(i);
		} else {
			String s = getString(i);
			// Keeps the text through the space after the first dash, so "T - A" keeps "T - ", then
			// appends the new amount.
			int dash = s.indexOf('-');
			set(i, s.substring(0, dash + 2)
					+ Transaction.amountWithCurrency(newAmount), null);
		}
	}
	
    public void commandAction(Command c, Displayable disp) {
		if (c == Econometer.cmdBack) {
			// Show the previous screen.  
			Display.getDisplay(econometer).setCurrent(back);
		} else if (c == Econometer.cmdDelete) { 
			int i = getSelectedIndex();
			if (i >= 0) { 
				if (shop != null) {
					int count = i;
					// count reaches -1 on the (i+1)-th purchase of this shop, so row 2 picks the
					// third one walking back.
					int j = lastIndex + 1;
					while (--j >= 0) { 
						Transaction tr = (Transaction)econometer.purchases.elementAt(j);
						if (tr.shop == shop) { 
							if (--count < 0) {
								updateEntry(i, 0, tr.amount, true);
								econometer.removePurchase(tr, j);
								break;
							}															
						}
					}
				} else { 
		    		// Without a shop filter every purchase of the day is a row, so row i is
		    		// purchase lastIndex - i.
		    		int j = lastIndex - i;
		    		Transaction tr = (Transaction)econometer.purchases.elementAt(j);
		    		updateEntry(i, 0, tr.amount, true);
		    		econometer.removePurchase(tr, j);
				}
			}
		} else {
			int i = getSelectedIndex();
	        if (i >= 0) { 
				if (shop != null) {
					int count = i;
					int j = lastIndex + 1;
					while (--j >= 0) { 
						Transaction tr = (Transaction)econometer.purchases.elementAt(j);
						if (tr.shop == shop) {
							if (--count < 0) {
								DateTime tm = tr.getDateTime();
								new EntryEditForm(tm.formatTime(), econometer, this, i, j);
								break;
							}													
						}
					}
				} else { 
					int j = lastIndex - i;
		    		Transaction tr = (Transaction)econometer.purchases.elementAt(j);
		    		DateTime dt = tr.getDateTime();
		    		new EntryEditForm(dt.formatTime(), econometer, this, i, j);
				}							
			}
		}
    }
}
