package com.elrorio.inet.mft.subsystems.gui.menu.startdomains;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class StartDomainsMenuItem extends MenuItemAction {
    public static boolean enabled;
    private static final String[] labels = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    public StartDomainsMenuItem(KeyStroke accelerator, MenuItemHandler handler) {
        super(labels[1], labels[0], accelerator, handler);
    }

    private static char[] toXorChars(String constant) {
        char[] chars = constant.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7;
        }
        return chars;
    }

    private static String xorDecode(char[] src) {
        int len = src.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0: src[i] ^= 0x78; break; // 'x'
                case 1: src[i] ^= 0x43; break; // 'C'
                case 2: src[i] ^= 0x77; break; // 'w'
                case 3: src[i] ^= 0x3A; break; // ':'
                default: src[i] ^= 0x7; break;
            }
        }
        // xor-decoded value
        return new String(src).intern();
    }
}
