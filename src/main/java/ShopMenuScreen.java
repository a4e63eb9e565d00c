/*
 * Menu for one shop. Entry 0 opens an add-purchase form. Entries 1 to 4 open the same screens as
 * main menu entries 1 to 4, passing this shop instead of null. Back returns to the screen it came
 * from.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu of actions for a single shop
 */
public class ShopMenuScreen extends List implements CommandListener
{
	Econometer econometer;
	Shop shop;
	Displayable back;
    ShopMenuScreen(Econometer econometer, Displayable back, Shop shop) {          
		super(shop.name, List.IMPLICIT, 
				LocalizedStrings.instance.purchaseMenu, 
				null);
		this.econometer = econometer;
		this.back = back;
		this.shop = shop;
		setCommandListener(this);
        addCommand(Econometer.cmdBack);
        Display.getDisplay(econometer).setCurrent(this);
	}
	
    public void commandAction(Command c, Displayable disp) {
		if (c == Econometer.cmdBack) {
			// Show the previous screen.  
			Display.getDisplay(econometer).setCurrent(back);
		} else {
			// The user selected the "Select" command. Therfore, fetch 
			// the List object permanently associated with this command's 
			// processor to find the user selection.
			switch (getSelectedIndex()) {
				case 0:
					new AddPurchaseForm(econometer, this, shop);
					break;
				case 1:				
					new DailySummaryScreen(econometer, this, shop);
					break;
				case 2:
					new SummaryList(econometer, this, shop);
					break;
				case 3:				
					// The check is on all purchases, because buildReport takes its period from the
					// first and last purchase of the whole list. A shop with no purchases of its
					// own gets a report of zeros.
					if (econometer.purchases.size() == 0) {
						econometer.showAlert(AlertType.WARNING, 
							LocalizedStrings.instance.error, 
							LocalizedStrings.instance.noData,
							this);
					} else {				
						econometer.showAlert(AlertType.INFO, 
								LocalizedStrings.instance.analysis, 
								econometer.buildReport(shop), this);			
					}
					break;
				case 4:
					new SearchBox(econometer, this, shop);
					break;
				default:
					break;
			} 
        }
    }
}
