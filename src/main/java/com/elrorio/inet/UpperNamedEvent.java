package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class UpperNamedEvent extends Command {
    private final String value;
    private static final String[] STRINGS = new String[]{decrypt(xorChars("")), decrypt(xorChars(""))};

    public UpperNamedEvent(Session connection, String string) {
        super(connection);
        Assert.notNull(string);
        this.value = string.toUpperCase();
    }

    public String getUpperValue() {
        return this.value;
    }

    @Override
    public String getName() {
        return STRINGS[0];
    }

    @Override
    public String getParametersString() {
        return STRINGS[1] + this.value;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((UpperNamedEventHandler)handler).handleEvent(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
