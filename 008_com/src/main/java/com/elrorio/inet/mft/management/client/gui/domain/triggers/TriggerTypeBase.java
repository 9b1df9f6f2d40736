package com.elrorio.inet.mft.management.client.gui.domain.triggers;

class TriggerTypeRenderer
        extends ClassNameRenderer {

    private static final String typeName = decode(toChars(""));

    public TriggerTypeRenderer() {
        super(typeName);
    }

    // Flips the first character of a one-character constant before decoding
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
