package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

/**
 * Represents a command carrying a range of data of a resource, given by an
 * offset, a length and the data itself.
 */
public final class RangeDataCommand extends Message {

    public static final long CURRENT_VERSION = 1l;
    
    /**
     * The offset of the range in a resource.
     */
    private final long offset;
    
    /**
     * The length of the range in a resource.
     */
    private final long length;
    
    /**
     * The data of the range.
     */
    private final byte[] payload;

    /**
     * Constructs a new <code>RangeDataCommand</code>.
     *
     * @param session the session associated with the command.
     * @param offset the offset of data within a resource.
     * @param length the number of bytes in the resource data.
     * @param payload the actual data for the resource; must not be
     * <code>null</code>.
     */
    public RangeDataCommand(Session session, long offset, long length,
    		byte[] payload) {
        
    	super(session);
        
        this.offset = offset;
        this.length = length;
        Assert.notNull(payload);
        this.payload = payload;
        
    }

    /**
     * Returns the offset within a resource at which the range data starts.
     * 
     * @return the offset of the range.
     */
    public long getOffset() { 
    	return offset; 
    }

    /**
     * Returns the length of the range.
     * 
     * @return the length of the range.
     */
    public long getLength() {
    	return length;
    }
    
    /**
     * Returns the data payload of this command.
     *
     * @return the payload; never <code>null</code>.
     */
    public byte[] getPayload() {
        return payload;
    }
    
    @Override
    public String getName() {
    	
    	return names[6];
    }
    
    @Override
    public String getParametersString() {
    	return names[3] + timestamp + names[4] + offset + names[2] + length + 
    		names[1] + payload.length + names[0] + HexFormat.formatData(payload, 
    				0, 
    				clamp(payload.length)) + names[5];
    }
    
    @Override
    protected void accept(EventHandler eventHandler) {
        ((RangeVisitor) eventHandler).visit(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 77;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 6;
                break;
            case 1:
                key = 106;
                break;
            case 2:
                key = 88;
                break;
            case 3:
                key = 26;
                break;
            default:
                key = 77;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] names = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    
    
}
