package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class LongCommand extends BaseRequest {
    private final long value;
    
    public LongCommand(Connection2 connection2, long value) {
        super(connection2);
        this.value = value;
    }
    
    public long getValue() { return value; }
    
    @Override
    public String getName() { return strings[2]; }
    
    @Override
    public String getParametersString() { return strings[1]+id+strings[0]+value; }
    
    @Override
    protected void accept(EventHandler eventHandler) { ((LongVisitor)eventHandler).visit(this); }
    
    private static final String[]  strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x42;
                    break;
                case 1:
                    chars[i] ^= 0x72;
                    break;
                case 2:
                    chars[i] ^= 0x6c;
                    break;
                case 3:
                    chars[i] ^= 0x6d;
                    break;
                case 4:
                    chars[i] ^= 0x18;
            }
        }
        return new String(chars).intern();
    }
}
