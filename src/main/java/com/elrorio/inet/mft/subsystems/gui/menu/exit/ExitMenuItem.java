package com.elrorio.inet.mft.subsystems.gui.menu.exit;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class ExitMenuItem extends MenuItemAction {

    public static boolean modeFlag;

    private static final String[] strings;

    
    static {
        strings = new String[]{ ExitMenuItem.xorDecode(ExitMenuItem.toXorChars("")), ExitMenuItem.xorDecode(ExitMenuItem.toXorChars("")) };
    }

    
    public ExitMenuItem(KeyStroke shortcut, MenuItemHandler handler) {
        super(strings[0], strings[1], shortcut, handler);
    }


    private static char[] toXorChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 22;
        }
        return buf;
    }

    // Decodes a string constant with a five-byte rotating XOR key.
    private static String xorDecode(char[] encoded) {
        int len = encoded.length;
        for (int i = 0; len > i; i++) {
            encoded[i] ^= (i % 5 == 0 ? 119 : (i % 5 == 1 ? 26 : (i % 5 == 2 ? 3 : (i % 5 == 3 ? 1 : 22))));
        }
        return new String(encoded).intern();
    }
}
