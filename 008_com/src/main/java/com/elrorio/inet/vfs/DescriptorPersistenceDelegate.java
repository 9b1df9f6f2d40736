package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

public final class DescriptorPersistenceDelegate extends DefaultPersistenceDelegate {

    private static final String[] PROPERTY_NAMES = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public DescriptorPersistenceDelegate() {
        super(new String[] {
                PROPERTY_NAMES[3],
                PROPERTY_NAMES[4],
                PROPERTY_NAMES[0],
                PROPERTY_NAMES[2],
                PROPERTY_NAMES[1]
        });
    }

    // Decodes obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
