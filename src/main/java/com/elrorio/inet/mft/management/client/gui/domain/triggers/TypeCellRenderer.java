package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public class TypeCellRenderer extends ClassCellRenderer {
    private static final String namePart = decodeString(decodeChars(""));

    public TypeCellRenderer() {
        super(namePart);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0 ^ 126;
            chars[0] = (char) (i ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int aligned = chars.length;
        for (int i = 0; aligned > i; i++) {
            int aligner;
            switch (i % 5) {
                case 0:
                    aligner = 64;
                    break;
                case 1:
                    aligner = 62;
                    break;
                case 2:
                    aligner = 126;
                    break;
                case 3:
                    aligner = 71;
                    break;
                default:
                    aligner = 126;
            }
            chars[i] = (char) (chars[i] ^ aligner);
        }
        return new String(chars).intern();
    }
}
