package com.elrorio.inet.mft.subsystems.gui.menu.disconnect;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class DisconnectAction extends MenuItemAction {

    public static int counter;

    public DisconnectAction(KeyStroke accelerator, MenuItemHandler handler) {
        super(strings[0], strings[1], accelerator, handler);
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 25;
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table
    private static String xorDecode(char[] data) {
        int length = data.length;
        for (int i = 0; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0: data[i] = (char) (c ^ 91); break;
                case 1: data[i] = (char) (c ^ 19); break;
                case 2: data[i] = (char) (c ^ 108); break;
                case 3: data[i] = (char) (c ^ 70); break;
                default: data[i] = (char) (c ^ 25); break;
            }
        }
        return new String(data).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
