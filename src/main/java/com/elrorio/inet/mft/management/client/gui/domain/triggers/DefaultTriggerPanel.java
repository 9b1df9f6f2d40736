package com.elrorio.inet.mft.management.client.gui.domain.triggers;

public class DefaultTriggerPanel extends ClassCellRenderer {

    private static final String defaultLabel = xorToString(xorChars(""));

    public DefaultTriggerPanel() {
        super(defaultLabel);
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    private static String xorToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int dk;
            switch (i % 5) {
                case 0: dk = 76; break;
                case 1: dk = 90; break;
                case 2: dk = 90; break;
                case 3: dk = 87; break;
                default: dk = 68; break;
            }
            cs[i] ^= dk;
        }
        return new String(cs).intern();
    }
}
