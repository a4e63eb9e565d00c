/*
 * Lists total spending per week, newest week first, for one shop or for every shop when shop is
 * null, and offers to open a week, chart the weekly totals, or go back. The constructor walks the
 * midlet's purchase vector from the end, merges the matching purchases of one week into a row
 * labelled with the week's start date, and counts weeks, empty ones included, into groupCount. The
 * diagram command sums each week again from oldest to newest into an array of that size. Opening a
 * row re-walks the purchases to find that week's newest purchase index for DayDetailScreen.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class DailySummaryScreen extends BaseListScreen { 
    DailySummaryScreen(Econometer econometer, Displayable parent, Shop shop) { 
        super(LocalizedStrings.instance.weeks, List.IMPLICIT);
        this.econometer = econometer;
        this.previous = parent;
        this.shop = shop;

        // 0 means no week has been seen yet; after that, prevDay holds the start day of the week
        // being listed.
        long prevDay = 0;
        int i = econometer.purchases.size();
        // newest purchases are last; walk backwards and sum them up per week
        while (--i >= 0) { 
            Transaction expense = (Transaction)econometer.purchases.elementAt(i);
            if (shop == null || expense.shop == shop) { 
                StringBuffer week = new StringBuffer();
                long currentDay = DateTime.weekStart(expense.time/DateTime.MILLIS_PER_DAY);
                // Counts the weeks from the newest to this one in steps of 7 days, empty weeks
                // included, so the diagram can size its array. Example: keys 700 and 686 add 2.
                // Week keys are always a multiple of 7 apart, so the loop ends.
                if (prevDay != 0) { 
                    while (currentDay != prevDay) { 
                        prevDay -= 7;
                        groupCount += 1;
                    }
                } else { 
                    prevDay = currentDay;
                    groupCount = 1;
                }
                new DateTime(currentDay*DateTime.MILLIS_PER_DAY).appendDate(week);
                week.append(" - ");
                long totalForWeek = expense.amount;
                // Adds earlier purchases that pass the shop filter until one falls before this
                // week's start; purchases from other shops are skipped.
                while (--i >= 0) { 
                    Transaction prevExpense = (Transaction)econometer.purchases.elementAt(i);
                    if (shop == null || prevExpense.shop == shop) { 
                        expense = prevExpense;
                        currentDay = expense.time / DateTime.MILLIS_PER_DAY;
                        if (currentDay < prevDay) { 
                            break;
                        }
                        totalForWeek += expense.amount;
                    }
                }
                // The inner loop stopped on an older purchase, or at -1; stepping back one lets
                // the outer --i revisit that purchase as the newest of the next week. For example,
                // a stop at 4 makes i 5, then the outer loop takes 4.
                i += 1;
                Transaction.appendAmount(totalForWeek, week);
                append(week.toString(), null);
            }
        }
        setCommandListener(this);
        addCommand(Econometer.cmdOpen);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdDiagram);
        Display.getDisplay(econometer).setCurrent(this);
    }

    public void updateEntry(int week, long value, long oldValue, boolean removed) { 
        // A week total of 0 drops the row; otherwise the text up to the dash and the following
        // space is kept, and only the amount is replaced.
        if (value == 0) { 
            delete(week);
        } else { 
            String text = getString(week);
            int dash = text.indexOf('-');
            text = text.substring(0, dash+2) + Transaction.amountToString(value);
            set(week, text, null); 
        }
    }
    public void commandAction(Command c, Displayable s)  { 
        if (c == Econometer.cmdBack) { 
            Display.getDisplay(econometer).setCurrent(previous);
        } else if (c == Econometer.cmdDiagram) { 
            // groupCount 0 means no purchase matched, so the code falls through to the no-data
            // warning.
            if (groupCount != 0) { 
                long[] data = new long[groupCount];
                long day;
                int i = 0;
                long firstDay = 0;
                int n = econometer.purchases.size();
                // Walks from oldest to newest, so data[0] is the oldest week. Week keys 686 then
                // 700 move i from 1 to 3, leaving the slot for 693 at zero.
                for (int j = 0; j < n; j++) { 
                    Transaction expense = (Transaction)econometer.purchases.elementAt(j);
                    if (shop == null || expense.shop == shop) { 
                        day = DateTime.weekStart(expense.time / DateTime.MILLIS_PER_DAY);
                        if (firstDay != 0) { 
                            while (day != firstDay) { 
                                firstDay += 7;
                                i += 1;
                            }
                        } else { 
                            firstDay = day;
                            i = 1;
                        }
                        data[i-1] += expense.amount;
                    }
                }
                // A chart needs at least two weeks; with fewer, the code falls through to the
                // warning.
                if (i >= 2) { 
                    new ChartCanvas(econometer, this, data, i);
                    return;
                }
            }
            econometer.showAlert(AlertType.WARNING, LocalizedStrings.instance.error, 
                          LocalizedStrings.instance.noData, this);
        } else { 
            int selection = getSelectedIndex();
            if (selection >= 0) { 
                long curr = 0;
                long prev = 0;
                // Each new week start met, newest first as in the rows, lowers remaining. When
                // remaining drops below 0, i is the newest purchase of the selected week;
                // selection 1 opens at the second week start met.
                int remaining = selection;
                int i = econometer.purchases.size();
                while (--i >= 0) { 
                    Transaction expense = (Transaction)econometer.purchases.elementAt(i);
                    if (shop == null || expense.shop == shop) { 
                        curr = DateTime.weekStart(expense.time / DateTime.MILLIS_PER_DAY);
                        if (curr != prev) { 
                            if (--remaining < 0) { 
                                new DayDetailScreen(econometer, this, selection, i, shop);
                                return;
                            }
                            prev = curr;
                        }
                    }
                }
            }
        }
    }
    Econometer econometer;
    Shop shop;
    Displayable previous;
    /**
     * Number of weekly slots from the newest listed week to the oldest, empty weeks included; it
     * sizes the diagram array.
     */
    int groupCount;
}
