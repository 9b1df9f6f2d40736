package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class LongMessage extends Message2 {
    private final long value;
    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    public LongMessage(SessionContext sessionContext, long value) {
        super(sessionContext);
        Assert.greaterOrEqual(value, 0L, strings[1] + value);
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public String getParametersString() {
        return strings[0] + this.value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LongMessageHandler) handler).handle(this);
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 'r';
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
