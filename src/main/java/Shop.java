/**
 * Description of shop record
 */
public class Shop
{
    /**
     * Shop store id; stays 0 for a new shop until addShop stores it.
     */
    int recordId;
    String name;
    /**
     * Number of in-memory purchases referencing this shop; ShopListScreen refuses deletion while
     * it is nonzero.
     */
    int refCount;
    
    byte[] toBytes() { 
    	return ByteUtils.stringToBytes(name);
    }

    void fromBytes(byte[] bytes) {
    	name = ByteUtils.bytesToString(bytes, 0, bytes.length);
    }

    Shop(String name) {
    	this.name = name;
    }
    
    Shop(int recordId, byte[] bytes) { 
    	this.recordId = recordId;
    	fromBytes(bytes);
    }
}
