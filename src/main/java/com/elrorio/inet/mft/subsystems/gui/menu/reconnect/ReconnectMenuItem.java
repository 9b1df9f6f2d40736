package com.elrorio.inet.mft.subsystems.gui.menu.reconnect;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;

import javax.swing.KeyStroke;

public class ReconnectMenuItem extends MenuEntry {

    public static boolean reconnecting;

    private static final String[] menuLabels = {decode(prepare("")), decode(prepare(""))};

    public ReconnectMenuItem(KeyStroke accelerator, MenuActionHandler menuActionHandler) {
        super(menuLabels[1], menuLabels[0], accelerator, menuActionHandler);
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
