package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An event carrying a single non-empty string value.
 */
public final class StringArgEvent extends Command {


    private final String value;

    public StringArgEvent(
            final Session session,
            final String value) {
        super(session);
        Assert.isValidString(value);
        this.value = value;
    }
    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[1];
    }
    @Override
    public String getParametersString() {
        return strings[0] + value;
    }


    @Override
    protected void accept(final EventHandler handler) {
        ((ResultEventHandler4) handler).handleResult(this);
    }

    private static String decodeString(char[] str) {
        int len = str.length;
        for (int idx = 0; idx < len; idx++) {
            int tmp = idx % 5;
            int mask;
            switch (tmp) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 88;
            }
            str[idx] = (char)(str[idx] ^ mask);
        }
        return new String(str).intern();
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

}
