/*
 * Base for list screens whose rows a child screen can update: updateEntry passes a row index, the
 * new and old values, and whether a purchase was removed.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public abstract class BaseListScreen extends List implements CommandListener
{
    public BaseListScreen(String title, int listType) {
        super(title, listType);
    }
    public abstract void updateEntry(int itemNumber, long newValue, long oldValue, boolean removed);
    public abstract void commandAction(Command c, Displayable s); 
}
