package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class NamedValueEvent extends Command {
    private final String value;

    private static final String[] names2;

    public NamedValueEvent(Session context, String value) {
        super(context);
        Assert.isValidString(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getName() {
        return names2[0];
    }

    @Override
    public String getParametersString() {
        return names2[1] + value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((MessageHandler2) handler).handle(this);
    }

    static {
        names2 = new String[]{
            decode(xorChars("")),
            decode(xorChars("")),
        };
    }

    private static char[] xorChars(String s) {
        // Strings shorter than two characters get an extra XOR on their first character
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 55;
        }
        return ca;
    }

    private static String decode(final char[] chars) {
        // XOR each character with a key chosen by its position
        char[] buf = chars;
        for (int i = 0, len = buf.length; i < len; ++i) {
            int key;
            switch (i%5) {
                default:
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 88;
                    break;
                case 4:
                    key = 55;
                    break;
            }
            buf[i] = (char)(buf[i] ^ key);
        }
        return new String(buf).intern();
    }
}
