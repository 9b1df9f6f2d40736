package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class PairCommand extends Event2 {
    private final String first;
    private final String second;
    
    public PairCommand(Connection2 connection2, String first, String second) {
        super(connection2);
        Assert.isValidString(first); this.first = first;
        Assert.isValidString(second); this.second = second;
    }
    
    public String getFirst() { return first; }
    
    public String getSecond() { return second; }
    
    @Override
    public String getName() { return strings; }

    @Override
    public String getParametersString() { return ""; }
    
    @Override
    protected void accept(EventHandler eventHandler) { ((ValueVisitor)eventHandler).visit(this); }
    
    private static final String strings = decodeString(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }
    
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x52;
                    break;
                case 1:
                    chars[i] ^= 0x7;
                    break;
                case 2:
                    chars[i] ^= 0x69;
                    break;
                case 3:
                    chars[i] ^= 0x5d;
                    break;
                case 4:
                    chars[i] ^= 0x10;
            }
        }
        return new String(chars).intern();
    }
}
