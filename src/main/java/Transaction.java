/**
 * Holds one purchase: a time in epoch milliseconds, an amount in cents, a note and its shop, plus
 * static helpers that format and parse cent amounts with the localized decimal separator.
 * serialize writes 20 header bytes, with the shop record id at 0, the time at 4 and the amount at
 * 12, followed by the note. deserialize reads back everything but the shop id, which loadPurchases
 * resolves. Each constructor given a shop adds one to its refCount.
 */
public class Transaction
{
	/**
	 * Built from time on the first getDateTime call and reused afterwards.
	 */
	DateTime dateTime;
	
	long time;
	long amount; // in cent/penny
	Shop shop;
	String note;
	int recordId;

	DateTime getDateTime() {
		if (dateTime == null) {
			dateTime = new DateTime(time);
		}		
		return dateTime;
	}
	
	/**
	 * shop must not be null here; the time is the moment of creation.
	 */
	Transaction(String note, long amount, Shop shop) {
		this.note = note;
		this.amount = amount;
		this.shop = shop;
		shop.refCount += 1;
		time = System.currentTimeMillis();
	}

	Transaction(int recordId, byte[] data, Shop shop) {
		this.recordId = recordId;
		this.shop = shop;
		if (shop != null) {
			shop.refCount += 1;
		}
		deserialize(data);
	}

	boolean matches(String lowerCaseKey) {
		// lowerCaseKey must already be lower case, and it may match anywhere in the note.
		return note.toLowerCase().indexOf(lowerCaseKey) >= 0;
	}
	
	static String amountToString(long amount) {
		StringBuffer buf = new StringBuffer();
		appendAmount(amount, buf);
		return buf.toString();
	}

	static void appendAmount(long amount, StringBuffer buf) {
		// 1205 cents gives cent 5 and 12 units, and the loop prints both fraction digits, giving
		// "12", the separator, then "05". 1200 prints just "12".
		int cent = (int)(amount % Econometer.CENTS_PER_UNIT);
		amount /= Econometer.CENTS_PER_UNIT;
		buf.append(amount);
		if (cent != 0) { 
			buf.append(LocalizedStrings.instance.decimalSeparator);
			int div = Econometer.CENTS_PER_UNIT;
			do {
				div /= 10;
				buf.append((cent / div) % 10);
			} while (div != 1);
		}		
	}

	static String amountWithCurrency(long amount) { 
		StringBuffer buf = new StringBuffer();
		appendAmountWithCurrency(amount, buf);
		return buf.toString();
	}

	static void appendAmountWithCurrency(long amount, StringBuffer buf) {
		appendAmount(amount, buf);
		buf.append(CurrencyFormat.instance.currencyName);
	}

	static long parseAmount(String amount) throws NumberFormatException {
		int dot = amount.indexOf(LocalizedStrings.instance.decimalSeparator);
		long value;
		if (dot >= 0) {
			value = Long.parseLong(amount.substring(0, dot)) * Econometer.CENTS_PER_UNIT;
			int div = Econometer.CENTS_PER_UNIT;
			// Each fraction digit weighs a tenth of the one before, so "3", the separator and "75"
			// give 300 + 70 + 5 = 375. From the third digit on, div is 0 and further digits add
			// nothing. Any non-digit makes the result 0.
			for (int i = dot, n = amount.length(); ++i < n;) { 
				div /= 10; 
				char digit = amount.charAt(i);
				if (digit < '0' || digit > '9') { 
					return 0;
				}
				value += div * (digit - '0');
			}
		} else {
			value = Long.parseLong(amount) * Econometer.CENTS_PER_UNIT;
		}
		return value;
	}

	void deserialize(byte[] data) { 
		time = ByteUtils.readLong(data, 4);
		amount = ByteUtils.readLong(data, 12);
		note = ByteUtils.bytesToString(data, 20, data.length - 20);
	}

	byte[] serialize() {
		byte[] noteBytes = ByteUtils.stringToBytes(note);
    	byte[] bytes = new byte[4 + 8 + 8 + noteBytes.length];
    	
    	if (shop != null) { 
    		// Left as zero bytes when there is no shop.
    		ByteUtils.writeInt(bytes, 0, shop.recordId);
    	}
    	ByteUtils.writeLong(bytes, 4, time);
    	ByteUtils.writeLong(bytes, 12, amount);
    	System.arraycopy(noteBytes, 0, bytes, 20, noteBytes.length);
    	
    	return bytes;
	}	
}
