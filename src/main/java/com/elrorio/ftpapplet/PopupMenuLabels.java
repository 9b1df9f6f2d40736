package com.elrorio.ftpapplet;

import javax.swing.JPopupMenu;

public class PopupMenuLabels extends JPopupMenu {
    public static final String DEFAULT_TITLE = decodeString(toCharArray(""));
    public static final String DEFAULT_TEXT = decodeString(toCharArray(""));

    private static char[] toCharArray(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 0x34;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? 0x28
                : i % 5 == 1 ? 0x06
                : i % 5 == 2 ? 0x47
                : i % 5 == 3 ? 0x73
                : 0x34);
        }
        return new String(cs).intern();
    }


}
