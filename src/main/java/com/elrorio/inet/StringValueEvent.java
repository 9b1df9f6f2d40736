package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class StringValueEvent extends Command {
    private final String value;
    private static final String[] STRINGS = new String[]{decrypt(xorChars("")), decrypt(xorChars(""))};

    public StringValueEvent(Session connection, String str) {
        super(connection);
        Assert.isValidString(str);
        this.value = str;
    }

    public String getValue() {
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
        ((StateVisitor)handler).visit(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
