/*
 * Shows the shops in the order of econometer.shops, so list row i is shops index i. Add opens a
 * category form and edit opens an item form for the row. Delete removes an unused shop from both
 * store and list, and select opens that shop's menu.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * List of shop categories
 */
public class ShopListScreen extends List implements CommandListener
{
    Econometer econometer;
    Displayable back;
    
	ShopListScreen(Econometer econometer, Displayable back) {	
		super(LocalizedStrings.instance.shops, List.IMPLICIT);
		this.econometer = econometer;
		this.back = back;
		for (int i = 0, n = econometer.shops.size(); i < n; i++) {
			Shop shop = (Shop)econometer.shops.elementAt(i);
			this.append(shop.name, null);
		}		
		setCommandListener(this);
		addCommand(Econometer.cmdOpen);
		addCommand(Econometer.cmdAddShop);
		addCommand(Econometer.cmdEdit);
		addCommand(Econometer.cmdDelete);
        addCommand(Econometer.cmdBack);
        Display.getDisplay(econometer).setCurrent(this);
	}
	
    public void commandAction(Command c, Displayable disp) {
		if (c == Econometer.cmdBack) {
			// Show the main menu.  
			Display.getDisplay(econometer).setCurrent(back);
		} else if (c == Econometer.cmdAddShop) {
			new CategoryForm(econometer, this);
		} else if (c == Econometer.cmdDelete) {
			int i = getSelectedIndex();
			if (i >= 0) { 
				Shop shop = (Shop)econometer.shops.elementAt(i);
				// Only shops that no purchase references are deleted. Removing the same index from
				// the Vector and the list keeps rows and Vector aligned.
				if (shop.refCount == 0) { 
					econometer.removeShop(shop, i);
					delete(i);
				} else {
					econometer.showAlert(AlertType.ERROR,
							LocalizedStrings.instance.error, 
							LocalizedStrings.instance.shopHasPurchases, this);
				}
			}
		} else if (c == Econometer.cmdEdit) {
			int i = getSelectedIndex();
			if (i >= 0) { 
				new ItemEditForm(econometer, this, i);
			}
		} else {
	        // Any other command, such as Open or the list's implicit select, opens the selected
	        // shop's menu.
	        int i = getSelectedIndex();
	        if (i >= 0) { 
	    		Shop s = (Shop)econometer.shops.elementAt(i);
	    		new ShopMenuScreen(econometer, this, s);
	        }
		}
    }
}
