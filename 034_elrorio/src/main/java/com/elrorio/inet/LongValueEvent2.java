package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public final class LongValueEvent2 extends Message {
    private final long number;
    private static final String[] STRINGS = new String[]{decrypt(xorChars("")), decrypt(xorChars("")), decrypt(xorChars(""))};

    public LongValueEvent2(Session connection, long number) {
        super(connection);
        this.number = number;
    }

    public long getNumber() {
        return this.number;
    }

    @Override
    public String getName() {
        return STRINGS[2];
    }

    @Override
    public String getParametersString() {
        return STRINGS[0] + this.timestamp + STRINGS[1] + this.number;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LongValueEventHandler)handler).handleEvent(this);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
