package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;

import javax.swing.KeyStroke;

public class ToolsMenuItem extends MenuEntry {
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'B';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        char[] xs = chars;
        for (int i = 0, xsLength = xs.length; i < xsLength; i++) {
            xs[i] ^= new int[]{'I', 'p', 'z', '\u0004', 'B'}[i % 5];
        }
        return new String(xs).intern();
    }


    public ToolsMenuItem(KeyStroke keyStroke, MenuActionHandler actionHandler) {
        super(strings[0], strings[1], keyStroke, actionHandler);
    }
}
