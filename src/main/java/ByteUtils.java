/**
 * Converts ints, longs and strings to big-endian bytes and back, so anything written with the
 * write methods reads back unchanged.
 */
public class ByteUtils {
    static void writeInt(byte[] buf, int offs, int n) { 
        buf[offs] = (byte)(n >> 24);
        buf[offs+1] = (byte)(n >> 16);
        buf[offs+2] = (byte)(n >> 8);
        buf[offs+3] = (byte)n;
    }
    static int readInt(byte[] buf, int offs) {
        // Only the top byte is left unmasked, so its sign survives; the rest are masked with 0xFF,
        // so bytes FF FF FF FE read back as -2.
        return (buf[offs] << 24)
            | ((buf[offs+1] & 0xFF) << 16)
            | ((buf[offs+2] & 0xFF) << 8)
            | (buf[offs+3] & 0xFF);
    }
    static void writeLong(byte[] buf, int offs, long n) { 
        writeInt(buf, offs, (int)(n >> 32));
        writeInt(buf, offs+4, (int)n);
    }
    static long readLong(byte[] buf, int offs) {
        // The low half is masked to 32 bits so that a negative low word does not fill the high
        // half with ones.
        return ((long)readInt(buf, offs) << 32) | (readInt(buf, offs+4) & 0xFFFFFFFFL);
    }

    // two bytes per char, high byte first
    static byte[] stringToBytes(String s) { 
        char[] arr = s.toCharArray();
        byte[] buf = new byte[arr.length*2];
        for (int i = 0; i < arr.length; i++) { 
            int ch = arr[i];
            buf[i*2] = (byte)(ch >> 8);
            buf[i*2+1] = (byte)ch;
        }
        return buf;
    }

    static String bytesToString(byte[] buf, int offs, int len) { 
        // len counts bytes, so an odd length drops the last byte.
        char[] chars = new char[len >> 1];
        for (int i = 0; i < chars.length; i++) { 
            chars[i] = (char)((buf[offs+i*2] << 8) | (buf[offs+i*2+1] & 0xFF));
        }
        return new String(chars);
    }
}
