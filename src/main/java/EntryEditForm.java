/*
 * Edits one purchase held at position in app.purchases and shown as row rowIndex of the parent
 * list. The form has an amount field, a note field and, when a shop is set, the shop name as
 * read-only text. Deletions and changed amounts are reported to the parent through updateEntry
 * before the app removes or stores the entry. Back and valid saves return to the parent, and other
 * commands are ignored.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class EntryEditForm extends Form implements CommandListener { 
    Econometer     app;
    BaseListScreen parentList;
    int            rowIndex;
    int            position;
    TextField      amountField;
    TextField      noteField;
    Transaction    entry;

    EntryEditForm(String date, Econometer app, BaseListScreen parentList, int rowIndex, int position)
    {
        super(date);
        this.app = app;
        this.parentList = parentList;
        this.rowIndex = rowIndex;
        this.position = position;
        entry = (Transaction)app.purchases.elementAt(position);
        amountField = new TextField(LocalizedStrings.instance.spentLabel, 
                                    Transaction.amountToString(entry.amount), 12, 
                                    CurrencyFormat.instance.getFlag(entry.amount));
        noteField = new TextField(LocalizedStrings.instance.description, entry.note, 64, TextField.ANY);
        if (entry.shop != null) { 
            append(new StringItem(LocalizedStrings.instance.location, entry.shop.name));
        }
        append(amountField);
        append(noteField);
        setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdSave);
        addCommand(Econometer.cmdDelete);
        Display.getDisplay(app).setCurrent(this);
    }
    
    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdDelete) { 
            // newValue 0 with the full old amount lets parents subtract the whole purchase.
            // deleted set to true makes them drop or shift rows.
            parentList.updateEntry(rowIndex, 0, entry.amount, true);
            app.removePurchase(entry, position);
        } else if (c == Econometer.cmdSave) { 
            long amount = 0;
            try { 
                // A parse failure leaves amount at 0, so the same check that catches zero or
                // negative input rejects it, and the form stays open.
                amount = Transaction.parseAmount(amountField.getString());
            } catch (NumberFormatException x) {}
            if (amount <= 0) { 
                app.showAlert(AlertType.ERROR, LocalizedStrings.instance.error,
                              LocalizedStrings.instance.invalidNumberMessage, this);
                return;
            } 
            if (amount != entry.amount) {                 
                // The new and old amounts are passed, so parent
                // lists can adjust their totals by the difference.
                parentList.updateEntry(rowIndex, amount, entry.amount, false);
                entry.amount = amount;
            } else if (entry.note.equals(noteField.getString())) { 
                Display.getDisplay(app).setCurrent(parentList);
                return;
            }
            entry.note = noteField.getString();
            app.updatePurchase(entry);
        } else if (c != Econometer.cmdBack) { 
            return;
        }
        Display.getDisplay(app).setCurrent(parentList);
    }
}
