package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class NewDomainAction extends MenuItemAction {

    private static final String[] ACTION_LABELS = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public NewDomainAction(KeyStroke accelerator, MenuItemHandler handler) {
        super(ACTION_LABELS[0], ACTION_LABELS[1], accelerator, handler);
    }

    private static char[] toXorChars(String z) {
        char[] ca = z.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x32;
        }
        return ca;
    }

    private static String xorDecode(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 69;
                case 1 -> 38;
                case 2 -> 24;
                case 3 -> 69;
                default -> 50;
            });
        }
        return new String(ca).intern();
    }
}
