/*
 * Holds the currency name and whether amounts are whole units or cents, and packs both as one type
 * byte followed by two bytes per name char. It also picks the input constraint for price fields.
 * Each constructor makes the new object the shared instance, replacing any earlier one.
 */
import javax.microedition.lcdui.TextField;

public class CurrencyFormat { 
    static final int TYPE_WHOLE = 0;
    static final int TYPE_CENTS = 1;
    String currencyName;
    int type;

    byte[] toBytes() { 
        byte[] nameBytes = ByteUtils.stringToBytes(currencyName);
        byte[] bytes = new byte[1 + nameBytes.length];
        bytes[0] = (byte)type;
        System.arraycopy(nameBytes, 0, bytes, 1, nameBytes.length);
        return bytes;
    }

    void fromBytes(byte[] bytes) { 
        type = bytes[0];
        currencyName = ByteUtils.bytesToString(bytes, 1, bytes.length-1);
    }


    // input constraints for a price field: digits only when whole units suffice
    int getFlag(long price) { 
        return (type != TYPE_WHOLE || (price % Econometer.CENTS_PER_UNIT != 0)) ? TextField.ANY : TextField.NUMERIC;
    }

    CurrencyFormat(String name, int type) {
        instance = this;
        currencyName = name;
        this.type = type;
    }
    CurrencyFormat(byte[] data) { instance = this; fromBytes(data); }

    static CurrencyFormat instance;
}
