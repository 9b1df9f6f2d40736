package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueRequest extends Event2 {

    private final String value;
    private static final String[] strings = {decode(unpack("")), decode(unpack(""))};

    public ValueRequest(Connection2 connection, String value) {
        super(connection);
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
    protected void accept(EventHandler handler) {
        ((ValueRequestHandler) handler).handle(this);
    }

    private static char[] unpack(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Restores an obfuscated string constant.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char current = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }
}
