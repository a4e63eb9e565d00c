/*
 * Builds and at once shows a one-field form for naming a new shop. A non-blank name creates a
 * Shop, hands it to the app and adds the name as a row of the given list. Control then returns to
 * that list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public class CategoryForm extends Form implements CommandListener
{
    Econometer app;
    List       list;
    TextField  nameField;
    
    CategoryForm(Econometer app, List list) 
    {
        super(LocalizedStrings.instance.addShop);
        this.app = app;
        this.list = list;
        nameField = new TextField(LocalizedStrings.instance.shopName, "", 16, TextField.ANY);
        append(nameField);
        setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdAddShop);
        Display.getDisplay(app).setCurrent(this);       
    }
    
    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdAddShop) { 
            // The name is trimmed first, so a name of only spaces counts as empty. Nothing is
            // added, yet the form still closes back to the list.
            String name = nameField.getString().trim();
            if (name.length() != 0) { 
                Shop record = new Shop(name);
                app.addShop(record);
                // Appended after addShop, so the new row is last, matching the order in which
                // it was added.
                list.append(name, null);
            } 
        } else if (c != Econometer.cmdBack) { 
            return;
        }
        Display.getDisplay(app).setCurrent(list);
    }
}
