/*
 * Form for the currency name, the amount precision and an optional cut-off date. Save writes the
 * first two into CurrencyFormat.instance and persists them through saveSettings. When a date was
 * picked, Save also deletes older purchases. Both Save and Back then return to the previous
 * screen.
 */
import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Settings form screen
 */
public class SettingsForm extends Form implements CommandListener
{
	Econometer econometer;
	Displayable back;
	
	TextField currencyField;
	ChoiceGroup precisionGroup;
	DateField removeOldDataField;
	
	SettingsForm(Econometer econometer, Displayable back) { 
		// Titled with main menu entry 5, the entry that opens this form.
		super(LocalizedStrings.instance.mainMenu[5]);
		this.econometer = econometer;
		this.back = back;		
		currencyField = new TextField(LocalizedStrings.instance.currency, 
				CurrencyFormat.instance.currencyName, 8, TextField.ANY);
		precisionGroup = new ChoiceGroup(LocalizedStrings.instance.precision, 
				Choice.EXCLUSIVE, LocalizedStrings.instance.currencyUnits, 
				null);
		removeOldDataField = new DateField(LocalizedStrings.instance.removeOldDataPrompt, 
				DateField.DATE);
		// The precision choice index is the format's type value, so currencyUnits must list the
		// types in that order.
		precisionGroup.setSelectedIndex(CurrencyFormat.instance.type, true);
		append(currencyField);
		append(precisionGroup);
		append(removeOldDataField);
		setCommandListener(this);
        addCommand(Econometer.cmdBack);
        addCommand(Econometer.cmdSave);
        Display.getDisplay(econometer).setCurrent(this);
	}
	
    public void commandAction(Command c, Displayable disp) {
		if (c == Econometer.cmdSave) {
			 CurrencyFormat.instance.currencyName = currencyField.getString();
			 CurrencyFormat.instance.type = precisionGroup.getSelectedIndex();
			 Date removeOldDate = removeOldDataField.getDate();
			 econometer.saveSettings();
			 // getDate is null when the date was left unset, and then no purchases are removed.
			 if (removeOldDate != null) { 
				 econometer.removePurchasesBefore(removeOldDate);
			 }
		} else if (c != Econometer.cmdBack) { 
			// Other commands leave the form showing.
			return;
		}

		Display.getDisplay(econometer).setCurrent(back);
    }
}
