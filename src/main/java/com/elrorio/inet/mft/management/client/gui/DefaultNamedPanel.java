package com.elrorio.inet.mft.management.client.gui;

class DefaultNamedPanel extends ClassCellRenderer {
    private static final String defaultName = decode(prepare(""));

    public DefaultNamedPanel() {
        super(defaultName);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    // Decodes a string constant masked with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
