/*
 * Lists one row per day of a single month, newest first, each labelled weekday,day with that day's
 * total, optionally for one shop, and shows itself on construction. It walks app.purchases
 * downward from the month's newest purchase and relies on ascending time order. Total changes
 * reported through updateEntry are forwarded to the parent month row.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DayList extends BaseListScreen
{
    Econometer app;
    BaseListScreen parentList;
    int         parentIndex;
    int         startIndex;
    /**
     * Month total over the listed purchases. updateEntry keeps it current so the parent row can be
     * told both its old and new totals.
     */
    long        total;
    Shop    category;

    DayList(String title, Econometer app, BaseListScreen parentList, int parentIndex, int pos, Shop category)
    {
        super(title, List.IMPLICIT);
        this.app = app;
        this.parentList = parentList;
        this.parentIndex = parentIndex;
        this.startIndex = pos;
        this.category = category; 
        DateTime date = ((Transaction)app.purchases.elementAt(pos)).getDateTime();
        int year = date.year;
        int month = date.month;
        total = 0;

        // One row per day of the selected month, newest first
        do { 
            Transaction purchase = (Transaction)app.purchases.elementAt(pos);
            date = purchase.getDateTime();
            if (date.month != month || date.year != year) { 
                break;
            }
            // Purchases of other shops are stepped over. In a do-while, continue jumps to the pos
            // >= 0 test.
            if (category != null && purchase.shop != category) { 
                pos -= 1;
                continue;
            }
            StringBuffer buf = new StringBuffer();
            date.appendWeekdayDay(buf);
            long sum = purchase.amount;
            // Days are UTC day numbers from the timestamp, not local calendar days, so the
            // grouping can differ from the day shown by getDateTime().
            long day = purchase.time / DateTime.MILLIS_PER_DAY;
            // Consumes the rest of this day and leaves pos at the first matching purchase of an
            // older day, where the next outer pass starts.
            while (--pos >= 0) {        
                purchase = (Transaction)app.purchases.elementAt(pos);
                if (category != null && purchase.shop != category) { 
                    continue;
                }
                if (purchase.time / DateTime.MILLIS_PER_DAY != day) { 
                    break;
                }
                sum += purchase.amount;
            }
            total += sum;
            buf.append(" - ");
            Transaction.appendAmount(sum, buf);
            append(buf.toString(), null);
        } while (pos >= 0);

        setCommandListener(this);
        addCommand(Econometer.cmdOpen);
        addCommand(Econometer.cmdBack);
        Display.getDisplay(app).setCurrent(this);
    }

    public void updateEntry(int elementIndex, long newValue, long oldValue, boolean deleted)
    {
        // The parent gets the month's new and old totals. For example, a day row going from 300 to
        // 200 with a total of 1000 reports 900 and 1000.
        parentList.updateEntry(parentIndex, total+newValue-oldValue, total, deleted);
        total += newValue - oldValue;
        if (deleted) { 
            // A deleted purchase sits at or below startIndex in app.purchases, so removing it
            // shifts the month's newest purchase down one slot.
            startIndex -= 1;
        }
        if (newValue == 0) { 
            delete(elementIndex);
        } else { 
            String name = getString(elementIndex);
            int pos = name.indexOf('-');
            set(elementIndex, name.substring(0, pos+2) 
                + Transaction.amountToString(newValue), null);
        }
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdBack) {
            Display.getDisplay(app).setCurrent(parentList);           
        } else { 
            int no = getSelectedIndex();
            if (no >= 0) {
                long day = 0;
                // Recounts day changes from startIndex to find the newest purchase of the selected
                // row's day. day starts at 0, so the first matching purchase counts as a change,
                // and row no is reached when j drops below 0.
                for (int i = startIndex+1, j = no; --i >= 0;) { 
                    Transaction purchase = (Transaction)app.purchases.elementAt(i);
                    if (category != null && purchase.shop != category) { 
                        continue;
                    }
                    long curDay = purchase.time / DateTime.MILLIS_PER_DAY;
                    if (day != curDay) { 
                        if (--j < 0) { 
                            DateTime date = purchase.getDateTime();
                            new DayPurchaseList(date.formatDate(), app, this, no, i, category);
                            break;
                        } 
                        day = curDay;
                    } 
                }
            }
        }
    }
}
