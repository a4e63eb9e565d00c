/*
 * Shows a given vector of purchases, such as search results, with one row each labelled with date,
 * time and amount, and displays itself on construction. items and the rows share indices, so every
 * removal is applied to both. Edits go through EntryEditForm, which calls back into updateEntry.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FilteredList extends BaseListScreen 
{
    Econometer      app;
    Displayable     back;
    Vector          items;
    Shop        category;

    FilteredList(Econometer app, Displayable back, Vector items) 
    {
        super(LocalizedStrings.instance.searchResults, List.IMPLICIT);
        this.app = app;
        this.back = back;
        this.items = items;

        DateTime date;
        for (int i = 0, n = items.size(); i < n; i++) { 
            Transaction purchase = (Transaction)items.elementAt(i);
            date = purchase.getDateTime();
            StringBuffer buf = new StringBuffer();
            date.appendDateTime(buf);
            buf.append(" - ");
            Transaction.appendAmount(purchase.amount, buf);
            append(buf.toString(), null);
        }
        setCommandListener(this);
        addCommand(Econometer.cmdBack);        
        addCommand(Econometer.cmdSave);
        addCommand(Econometer.cmdDelete);
        Display.getDisplay(app).setCurrent(this);
    }

    public void updateEntry(int elementIndex, long newValue, long oldValue, boolean deleted)
    {
        if (deleted) { 
            // Removed from items and from the rows at the same index, so later rows keep matching
            // their purchases.
            items.removeElementAt(elementIndex);
            delete(elementIndex);
        } else { 
            String name = getString(elementIndex);
            // Replaces the text after the first '-' and its following space with the new amount.
            // The date and time part stays as it is.
            int pos = name.indexOf('-');
            set(elementIndex, name.substring(0, pos+2) 
                + Transaction.amountToString(newValue), null);
        }
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdBack) {
            Display.getDisplay(app).setCurrent(back);
        } else if (c == Econometer.cmdDelete) { 
            int no = getSelectedIndex();
            if (no >= 0) {
                Transaction purchase = (Transaction)items.elementAt(no);
                // Position in the full transaction list, which removePurchase and
                // EntryEditForm need; the row index is only for this filtered view.
                int index = app.purchases.indexOf(purchase);
                // The list row is removed before removePurchase runs, so items and the visible
                // rows stay aligned.
                updateEntry(no, 0, purchase.amount, true);
                app.removePurchase(purchase, index);
            }
        } else { 
            // Any other command, including the list's select action, opens the editor titled with
            // the row text. index locates the purchase in app.purchases for that form.
            int no = getSelectedIndex();
            if (no >= 0) {
                Transaction purchase = (Transaction)items.elementAt(no);
                int index = app.purchases.indexOf(purchase);                
                new EntryEditForm(getString(no), app, this, no, index);
            } 
        }
    }
}
