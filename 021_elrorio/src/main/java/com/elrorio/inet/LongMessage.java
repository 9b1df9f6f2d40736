package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class LongMessage extends Message {
    private final long value;
    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public LongMessage(Session conn, long value) {
        super(conn);
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + channel + strings[1] + value;
    }

    @Override
    protected void accept(EventHandler h) {
        ((LongMessageHandler) h).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
