package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class PairBytesCommand extends BaseRequest {
    private final byte[] firstBytes;
    private final byte[] secondBytes;
    
    public PairBytesCommand(Connection2 connection2, byte[] firstBytes, byte[] secondBytes) {
        super(connection2);
        Assert.notNull(firstBytes); this.firstBytes = firstBytes;
        Assert.notNull(secondBytes); this.secondBytes = secondBytes;
    }
    
    public PairBytesCommand(Connection2 connection2, String first, String second) {
        this(connection2, StringTools.encode(first, strings[3]), StringTools.encode(second, strings[3]));
    }
    
    public byte[] getFirstBytes() { return firstBytes; }
    
    public String getFirst() { return StringTools.decode(firstBytes, strings[3]); }
    
    public byte[] getSecondBytes() { return secondBytes; }
    
    public String getSecond() { return StringTools.decode(secondBytes, strings[3]); }
    
    @Override
    public String getName() { return strings[4]; }

    @Override
    public String getParametersString() { return strings[1]+id+strings[0]+getFirst()+strings[2]+getSecond(); }
    
    @Override
    protected void accept(EventHandler eventHandler) { ((PairVisitor)eventHandler).visit(this); }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x61;
                    break;
                case 1:
                    chars[i] ^= 0x7;
                    break;
                case 2:
                    chars[i] ^= 0x3e;
                    break;
                case 3:
                    chars[i] ^= 0x46;
                    break;
                case 4:
                    chars[i] ^= 0x5b;
            }
        }
        return new String(chars).intern();
    }
}
