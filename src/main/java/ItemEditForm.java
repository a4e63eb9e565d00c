/*
 * Edits the name of the shop at one index of the midlet's shop vector, or deletes that shop,
 * keeping the parent list row at the same index in step. Saving stores the name in the Shop,
 * passes the shop to the midlet and renames the row. Delete is refused with an error alert while
 * refCount is non-zero. After either command, or Back, the list is shown again.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class ItemEditForm extends Form implements CommandListener { 
    ItemEditForm(Econometer midlet, List parent, int index) { 
        super(LocalizedStrings.instance.editShop);
        econometer = midlet;
        list = parent;
        this.index = index;
        // index must address the same shop in the midlet's vector and in the list.
        shop = (Shop)midlet.shops.elementAt(index);
        nameField = new TextField(LocalizedStrings.instance.shopName, shop.name, 32, TextField.ANY);
        append(nameField);
        setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdEdit);
        addCommand(Econometer.cmdDelete);
        Display.getDisplay(midlet).setCurrent(this);
    }
    public void commandAction(Command c, Displayable s) {
        if (c == Econometer.cmdEdit) { 
            shop.name = nameField.getString();
            econometer.updateShop(shop);
            list.set(index, shop.name, null);
        } else if (c == Econometer.cmdDelete) {
            // a shop that still has purchases cannot be removed
            if (shop.refCount != 0) { 
                econometer.showAlert(AlertType.ERROR, LocalizedStrings.instance.error,
                                LocalizedStrings.instance.shopHasPurchases,
                                this);
                return;
            }
            econometer.removeShop(shop, index);
            // The shop leaves the midlet first and then the row at the same index, so the vector
            // and the list stay aligned.
            list.delete(index);
        } else if (c != Econometer.cmdBack) { 
            return;
        }
        Display.getDisplay(econometer).setCurrent(list);
    }
    Econometer econometer;
    Shop shop;
    List list;
    TextField nameField;
    int index;
}
