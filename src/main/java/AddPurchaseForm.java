/*
 * Collects a price and a description for a new purchase at one shop and makes itself the current
 * screen as soon as it is built. On Save the price is parsed; zero, negative or unparseable input
 * brings up an error alert over this form, and a valid amount becomes a Transaction handed to the
 * midlet before the parent screen returns. Back returns without saving.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class AddPurchaseForm extends Form implements CommandListener { 
    AddPurchaseForm(Econometer midlet, Displayable parent, Shop shop) { 
        super(LocalizedStrings.instance.newPurchase);
        econometer = midlet;
        previous = parent;
        this.shop = shop;
        // With a whole-unit currency and price 0, getFlag gives NUMERIC because 0 leaves no cents;
        // a cents currency gives ANY so that a separator can be typed.
        priceField = new TextField(LocalizedStrings.instance.spentLabel, "", 32, CurrencyFormat.instance.getFlag(0));
        descriptionField = new TextField(LocalizedStrings.instance.description, "", 64, TextField.ANY);
        append(new StringItem(LocalizedStrings.instance.location, shop.name));
        append(priceField);
        append(descriptionField);
        setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdSave);
        Display.getDisplay(midlet).setCurrent(this);
    }
    public void commandAction(Command c, Displayable s)  { 
        if (c == Econometer.cmdSave) { 
            long sum = 0;
            try { 
                sum = Transaction.parseAmount(priceField.getString());
            } catch (NumberFormatException x) {}
            // A NumberFormatException leaves sum at 0, so bad text is rejected by the same check
            // as a zero amount.
            if (sum <= 0) { 
                econometer.showAlert(AlertType.ERROR, LocalizedStrings.instance.error, 
                               LocalizedStrings.instance.invalidNumberMessage,
                                this);
                return;
            }
            Transaction expense = new Transaction(descriptionField.getString(), sum, shop);
            econometer.addPurchase(expense);
        } else if (c != Econometer.cmdBack) { 
            return;
        }
        Display.getDisplay(econometer).setCurrent(previous);
    }
    Econometer econometer;
    Shop shop;
    TextField priceField;
    TextField descriptionField;
    Displayable previous;
}
