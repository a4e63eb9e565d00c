/*
 * Lists one row per month that has purchases, newest first, each labelled with the month and its
 * total, optionally for one shop, and shows itself on construction. The constructor, the chart and
 * row selection each walk app.purchases on their own, relying on ascending time order. Opening a
 * row starts a DayList for that month, which reports total changes back through updateEntry. The
 * diagram command charts monthly totals from oldest to newest, empty months included.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SummaryList extends BaseListScreen
{
    Econometer  app;
    Displayable back;
    Shop    category;
    /**
     * Number of calendar months from the oldest to the newest listed month, gaps included. It
     * sizes the chart's value array.
     */
    int         monthCount;

    SummaryList(Econometer app, Displayable back, Shop category)
    {
        super(LocalizedStrings.instance.months, List.IMPLICIT);
        this.app = app;
        this.back = back;
        this.category = category; 

        long sum;
        int minYear = 0, minMonth = 0;
        // Walk from the newest transaction back, one row per month
        for (int i = app.purchases.size(); --i >= 0;) { 
            Transaction purchase = (Transaction)app.purchases.elementAt(i);
            if (category == null || purchase.shop == category) { 
                DateTime date = purchase.getDateTime();
                if (minYear != 0) { 
                    // minYear 0 marks that no month has been seen yet. Otherwise the loop steps
                    // back one month at a time to this purchase's month, counting empty months
                    // too: going from month 5 to month 2 of the same year adds 3.
                    while (minYear != date.year || minMonth != date.month) { 
                        if (--minMonth < 0) { 
                            minYear -= 1;
                            minMonth = 11;
                        }
                        monthCount += 1;
                    }
                } else { 
                    minYear = date.year;
                    minMonth = date.month;
                    monthCount = 1;
                }
                StringBuffer buf = new StringBuffer();
                date.appendMonthYear(buf);
                buf.append(" - ");
                
                sum = purchase.amount;
                // Sums the rest of this month, skipping other shops, and stops with i at the first
                // purchase of an older month.
                for (; --i >= 0;) { 
                    purchase = (Transaction)app.purchases.elementAt(i);
                    if (category == null || purchase.shop == category) { 
                        date = purchase.getDateTime();
                        if (date.month != minMonth || date.year != minYear) { 
                            break;
                        }
                        sum += purchase.amount;
                    }
                }
                // Undoes the outer loop's coming --i so that the older purchase starts the next
                // row. Once the purchases run out, i becomes 0 and the outer loop ends.
                i += 1;
                
                Transaction.appendAmount(sum, buf);
                append(buf.toString(), null);
            }
        }
        
        setCommandListener(this);
        addCommand(Econometer.cmdOpen);
        addCommand(Econometer.cmdBack);        
        addCommand(Econometer.cmdDiagram);        
        Display.getDisplay(app).setCurrent(this);
    }

    public void updateEntry(int elementIndex, long newValue, long oldValue, boolean deleted)
    {
        // DayList passes the month's new total as newValue: zero means the month has no
        // purchases left, so its row is removed rather than relabelled with that total.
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
            Display.getDisplay(app).setCurrent(back);
        } else if (c == Econometer.cmdDiagram) { 
            if (monthCount != 0) { 
                // values is filled from oldest to newest, one slot per calendar month. With
                // purchases only in months 1 and 3 of one year, values holds [a, 0, c] and index
                // ends at 3.
                long[] values = new long[monthCount];
                int year = 0, month = 0, index = 0;
                for (int i = 0, n = app.purchases.size(); i < n; i++) {
                    Transaction purchase = (Transaction)app.purchases.elementAt(i);
                    if (category == null || purchase.shop == category) { 
                        DateTime date = purchase.getDateTime();
                        if (year != 0) { 
                            while (year != date.year || month != date.month) { 
                                if (++month == 12) { 
                                    month = 0;
                                    year += 1;
                                }
                                index += 1;
                            }
                        } else { 
                            year = date.year;
                            month = date.month;
                            index = 1;
                        }
                        values[index-1] += purchase.amount;
                    }
                }
                // ChartCanvas needs at least two points, so a single month, like no months at all,
                // falls through to the warning.
                if (index >= 2) {
                    new ChartCanvas(app, this, values, index);
                    return;
                }
            }
            app.showAlert(AlertType.WARNING, LocalizedStrings.instance.warning, 
                          LocalizedStrings.instance.noData, this);
        } else { 
            int no = getSelectedIndex();
            if (no >= 0) {
                // Counts month changes from the newest purchase down, with minYear 0 making the
                // first matching purchase a change. Reaching row no opens that month's newest
                // purchase in a DayList.
                for (int i = app.purchases.size(), minYear = 0, minMonth = 0, j = no; --i >= 0;) { 
                    Transaction purchase = (Transaction)app.purchases.elementAt(i);
                    if (category == null || purchase.shop == category) { 
                        DateTime date = purchase.getDateTime();
                        if (date.month != minMonth || date.year != minYear) { 
                            if (--j < 0) { 
                                new DayList(date.formatMonthYear(), app, this, no, i, category);
                                break;
                            } 
                            minMonth = date.month;
                            minYear = date.year;
                        } 
                    }
                }
            }
        }
    }
}
