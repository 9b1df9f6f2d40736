package com.elrorio.ftpapplet.gui;

import javax.swing.JPopupMenu;

public class LogPopupMenu extends JPopupMenu {

    private static final int[] abyKeyPad = new int[]{
            '0', '\u000b', '4', 'Y', '{', '\u0013', '\u001d'
    };
    public static final String clearAction;
    public static final String copyAction;

    static {
        String s = "";
        int i = 0;
        String[] strings = new String[2];
        int j = s.length();
        int k = -1;
        int l = 5;
        do strings[i++] = decodeString(82, toXorChars(s.substring(++k, k + l))); while ((k += l) < j && (l = s.charAt(k)) >= 0);
        copyAction = strings[0];
        clearAction = strings[1];
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decodeString(final int seed, char[] abyKey) {
        for (int i = 0, len = abyKey.length; i < len; i += 1) {
            char c = abyKey[i];
            c ^= seed ^ abyKeyPad[i % 7];
            abyKey[i] = c;
        }
        return new String(abyKey).intern();
    }

}
