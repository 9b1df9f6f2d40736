package com.elrorio.ftpapplet;

import javax.swing.JPopupMenu;

public class MenuStrings extends JPopupMenu {
    public static final String LABEL_ONE = decodeString(decodeChars(""));
    public static final String LABEL_TWO = decodeString(decodeChars(""));

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 62);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key = '>';
            switch (index % 5) {
                case 0:
                    key = '\u007f';
                    break;
                case 1:
                    key = 'M';
                    break;
                case 2:
                    key = '$';
                    break;
                case 3:
                    key = 'L';
                    break;
                default:
            }
            chars[index] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
