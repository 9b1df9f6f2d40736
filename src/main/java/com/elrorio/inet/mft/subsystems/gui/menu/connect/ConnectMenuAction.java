package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;

import javax.swing.KeyStroke;

public class ConnectMenuAction extends MenuItemAction {

    public ConnectMenuAction(KeyStroke accelerator, MenuItemHandler handler) {
        super(strings[0], strings[1], accelerator, handler);
    }
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 58;
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table
    private static String xorDecode(char[] data) {
        int length = data.length;
        for (int i = 0; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0: data[i] = (char) (c ^ 107); break;
                case 1: data[i] = (char) (c ^ 55); break;
                case 2: data[i] = (char) (c ^ 72); break;
                case 3: data[i] = (char) (c ^ 115); break;
                default: data[i] = (char) (c ^ 58); break;
            }
        }
        return new String(data).intern();
    }

    private static final String[] strings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
