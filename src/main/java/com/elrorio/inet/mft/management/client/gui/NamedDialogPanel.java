package com.elrorio.inet.mft.management.client.gui;

public class NamedDialogPanel extends ClassNameRenderer {

    private static final String nameKey = xorString(xorChars(""));

    public NamedDialogPanel() {
        super(nameKey);
    }

    // Decodes a string constant: single characters get an extra XOR first.
    private static char[] xorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 96);
        }

        return chars;
    }

    // XORs every character with a five-value repeating key.
    private static String xorString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            final int keyIndex = i % 5;
            final int xorValue;

            switch (keyIndex) {
                case 0: {
                    xorValue = 77;
                    break;
                }
                case 1: {
                    xorValue = 29;
                    break;
                }
                case 2: {
                    xorValue = 75;
                    break;
                }
                case 3: {
                    xorValue = 120;
                    break;
                }
                default: {
                    xorValue = 96;
                    break;
                }
            }

            chars[i] = (char) (chars[i] ^ xorValue);
        }

        return new String(chars).intern();
    }
}
