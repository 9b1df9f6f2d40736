package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class EndpointPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] PROPERTY_NAMES = {decode(toChars("")), decode(toChars(""))};

    public EndpointPersistenceDelegate() {
        super(new String[] {
                PROPERTY_NAMES[1],
                PROPERTY_NAMES[0],
        });
    }

    // Decodes obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
