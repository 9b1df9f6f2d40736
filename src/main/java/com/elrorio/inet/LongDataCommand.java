package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class LongDataCommand extends TimestampedEvent {

    private final byte[] data;

    /**
     * Constructs a new {@link LongDataCommand} for transmitting data.
     *
     * @param session the session associated with the command
     * @param timeUtc the time of the command
     * @param data the data for this command; must not be <code>null</code>
     */
    public LongDataCommand(Session session, long timeUtc, byte[] data) {
        super(session, timeUtc);
        Assert.notNull(data);
        this.data = data;
    }
    
    /**
     * Return the data.
     *
     * @return the data; <code>!= null</code>.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String getName() {
    	return commandNames[0];
    }
    
    @Override
    public String getParametersString() {
        return commandNames[4] + timestamp + commandNames[3] + data.length + commandNames[2] + HexFormat.formatData(data, 0, clamp(data.length)) + commandNames[1];
    }
    
    
    @Override
    protected void accept(EventHandler eventHandler) {
        ((DataVisitor2) eventHandler).visit(this);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 99;
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i<(len = len); i++) {
            int key;
            switch (i%5) {
            case 0:
                key = 24;
                break;
            case 1:
                key = 32;
                break;
            case 2:
                key = 45;
                break;
            case 3:
                key = 68;
                break;
            default:
                key = 99;
                break;
            } 

            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] commandNames = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    
    
}
