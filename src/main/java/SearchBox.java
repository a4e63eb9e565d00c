/*
 * Prompts for a search phrase, then collects the purchases for which matches returns true, limited
 * to one shop when a category is given. The results open in a FilteredList that returns here on
 * Back, and no hits raises a warning instead.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class SearchBox extends TextBox implements CommandListener
{
    Econometer app;
    Displayable back;
    Shop    category;

    SearchBox(Econometer app, Displayable back, Shop category)
    {
        super(LocalizedStrings.instance.search, "", 32, TextField.ANY);
        this.app = app;
        this.back = back;
        this.category = category;
        setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdSearch);
        Display.getDisplay(app).setCurrent(this);
    }

    public void commandAction(Command c, Displayable d) { 
        if (c == Econometer.cmdSearch) {
            // Trimmed and lower-cased once before the loop, so every purchase is tested against
            // the same key.
            String key = getString().trim().toLowerCase();
            Vector results = new Vector();
            
            // Walks from the last element down, so the results run from newest to oldest when
            // purchases are kept in time order.
            for (int i = app.purchases.size(); --i >= 0;) { 
                Transaction purchase = (Transaction)app.purchases.elementAt(i);
                if ((category == null || category == purchase.shop) && purchase.matches(key)) { 
                    results.addElement(purchase);
                }
            }
            
            if (results.size() == 0) { 
                app.showAlert(AlertType.WARNING, LocalizedStrings.instance.warning, 
                              LocalizedStrings.instance.nothingFound, this);
            } else { 
                new FilteredList(app, this, results);
            }
        } else if (c == Econometer.cmdBack) { 
            Display.getDisplay(app).setCurrent(back);
        }
    }
}
