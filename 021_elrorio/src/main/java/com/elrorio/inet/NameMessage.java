package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NameMessage extends Message {
    private final String value;
    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    public NameMessage(Session conn, String name) {
        super(conn);
        Assert.isValidString(name);
        value = name;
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
        ((NameMessageHandler) handler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
