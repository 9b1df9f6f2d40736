package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command with a single string-value argument.
 */
public final class ValueCommand2 extends Command {

    private final String value;

    private final static String[] strings;

    public ValueCommand2(ConnectionContext context, String value) {
        super(context);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ValueCommandHandler2) handler).handle(this);
    }

    static {
        final String[] array = new String[2];
        array[0] = xorToString(toXorChars(""));
        array[1] = xorToString(toXorChars(""));
        strings = array;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int n = chars.length;
        for (int i = 0; n > i; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 0x67;
                    break;
                case 1:
                    k = 0x14;
                    break;
                case 2:
                    k = 0x06;
                    break;
                case 3:
                    k = 0x43;
                    break;
                default:
                    k = 0x16;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
