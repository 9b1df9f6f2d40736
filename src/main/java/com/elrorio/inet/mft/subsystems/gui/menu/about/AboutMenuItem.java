package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class AboutMenuItem extends MenuItemAction {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars(""))};

    public AboutMenuItem(KeyStroke accelerator, MenuItemHandler handler) {
        super(strings[1], strings[0], accelerator, handler);
    }

    private static char[] toChars(String string) {
        char[] stringChars = string.toCharArray();
        int length = stringChars.length;
        if (length < 2)
            stringChars[0] = (char)(stringChars[0] ^ 71);
        return stringChars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key
    private static String decode(char[] stringChars) {
        int length = stringChars.length;
        char key;
        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 71;
            }
            stringChars[i] = (char)(stringChars[i] ^ key);
        }
        return new String(stringChars).intern();
    }

}
