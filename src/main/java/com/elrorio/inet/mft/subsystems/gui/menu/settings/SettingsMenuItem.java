package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;

import javax.swing.KeyStroke;

public class SettingsMenuItem
    extends MenuEntry {

    private static final String[] strings =
        new String[] {
            decode(toChars("")),
            decode(toChars(""))};

    public SettingsMenuItem(KeyStroke keyStroke, MenuActionHandler actionHandler) {
        super(strings[1], strings[0], keyStroke, actionHandler);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 50;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int i;
        char[] chars1 = chars;
        for (i = 0, chars1 = chars; chars1.length > i; i++) {
            // Position-dependent XOR key
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars1[i] = (char) (chars1[i] ^ key);
        }
        return new String(chars1).intern();
    }
}
