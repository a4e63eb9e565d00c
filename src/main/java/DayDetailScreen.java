/*
 * Lists the total of each day in one week, newest day first, for one shop or for all shops when
 * shop is null. It starts at the week's newest purchase and walks back until a purchase falls
 * before the week start. It keeps its row in the parent and the week total. When a day list below
 * reports a change through updateEntry, it first passes the new week total up to the parent and
 * then rewrites or deletes its own row. Opening a row re-walks from startDayIndex to find that
 * day's newest purchase for a DayPurchaseList.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DayDetailScreen extends BaseListScreen { 
    /**
     * parentIndex is this week's row in the parent screen. startDayIndex is the purchase index
     * where the newest purchase of the week is found.
     */
    DayDetailScreen(Econometer econometer, BaseListScreen parent, int parentIndex, int startDayIndex, Shop shop) { 
        super(LocalizedStrings.instance.week, List.IMPLICIT);
        this.econometer = econometer;
        this.parent = parent;
        this.parentIndex = parentIndex;
        this.startDayIndex = startDayIndex;
        this.shop = shop;

        int i = startDayIndex;
        // startDayIndex must hold a purchase of this week, because that purchase's day sets the
        // week start.
        Transaction startDayExpense = (Transaction)econometer.purchases.elementAt(i);
        long weekStart = DateTime.weekStart(startDayExpense.time/DateTime.MILLIS_PER_DAY);
        total = 0;
        
        // list the days of the week, summing the purchases of each day
        do { 
            Transaction expense = (Transaction)econometer.purchases.elementAt(i);
            long currentDay = expense.time/DateTime.MILLIS_PER_DAY;
            // Any purchase before the week start ends the list, whatever its shop, since earlier
            // entries are older still.
            if (currentDay < weekStart) {
                break;
            }
            if (shop == null || expense.shop == shop) { 
                DateTime date = expense.getDateTime();
                StringBuffer day = new StringBuffer();
                date.appendWeekdayDay(day);
                long totalForDay = expense.amount;
                // Consumes the rest of this day's matching purchases and stops on the first
                // matching one from another day, which the next pass of the outer loop starts
                // from; running out leaves i at -1 and ends the loop.
                while (--i >= 0) { 
                    Transaction prevExpense = (Transaction)econometer.purchases.elementAt(i);
                    if (shop == null || prevExpense.shop == shop) { 
                        expense = prevExpense;
                        if (expense.time/DateTime.MILLIS_PER_DAY != currentDay) { 
                            break;
                        }
                        totalForDay += expense.amount;
                    }
                }
                total += totalForDay;
                day.append(" - ");
                Transaction.appendAmount(totalForDay, day);
                append(day.toString(), null);
            } else { 
                i -= 1;
            }
        } while (i >= 0);
        setCommandListener(this);
        addCommand(Econometer.cmdOpen);
        addCommand(Econometer.cmdBack);
        Display.getDisplay(econometer).setCurrent(this);
    }
    
    public void updateEntry(int day, long value, long oldValue, boolean removed) { 
        // The parent gets the new and old week totals. With total 100 and a day going from 30 to
        // 20, it receives 90 and 100, and total becomes 90.
        parent.updateEntry(parentIndex, total + value - oldValue, total, removed);
        total += value - oldValue;
        if (removed) { 
            // Removing one purchase of this week moves the week's newest purchase one index down.
            startDayIndex -= 1;
        }
        if (value == 0) { 
            delete(day);
        } else { 
            String text = getString(day);
            int dash = text.indexOf('-');
            text = text.substring(0, dash+2) + Transaction.amountToString(value);
            set(day, text, null); 
        } 

    }
    
    public void commandAction(Command c, Displayable s) { 
        if (c == Econometer.cmdBack) { 
            Display.getDisplay(econometer).setCurrent(parent);
            
        } else {  
            int selection = getSelectedIndex();
            if (selection >= 0) { 
                // Starts one past startDayIndex because the loop decrements first; each change of
                // day number marks the next row.
                int i = startDayIndex+1;
                long prev = 0;
                int remaining = selection;
                while (--i >= 0) { 
                    Transaction expense = (Transaction)econometer.purchases.elementAt(i);
                    if (shop == null || expense.shop == shop) { 
                        long current = expense.time/DateTime.MILLIS_PER_DAY;
                        if (prev != current) { 
                            if (--remaining < 0) { 
                                new DayPurchaseList(expense.getDateTime().formatDate(), econometer, this, selection, i, shop);
                                break;
                            }
                            prev = current;
                        }
                    }
                }
            }
        }
    }       
        
    Econometer econometer;
    BaseListScreen parent;
    Shop shop;
    int parentIndex;
    int startDayIndex;
    long total;

}
