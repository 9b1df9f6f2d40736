package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public class TriggerTypeHelper
        extends ClassNameRenderer {

    private static final String strings = decode(toChars(""));

    public TriggerTypeHelper() {
        super(strings);
    }

    // Flips the first character of a one-character constant before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
