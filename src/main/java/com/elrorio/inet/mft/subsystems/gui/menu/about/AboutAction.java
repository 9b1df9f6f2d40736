package com.elrorio.inet.mft.subsystems.gui.menu.about;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;

import javax.swing.KeyStroke;

public class AboutAction extends MenuEntry {

    public AboutAction(KeyStroke accelerator, MenuActionHandler handler) {
        super(strings[0], strings[1], accelerator, handler);
    }

    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 0x16;
        }
        return r;
    }

    // XOR-decodes the characters with a five-value key
    private static String decode(char[] v) {
        int n = v.length;
        char[] r = v;
        for (int i = 0; i < n; i++) {
            r[i] ^= (i % 5) == 0 ? 0x39
                    : ((i % 5) == 1 ? 0x47
                    : ((i % 5) == 2 ? 0x7e
                    : ((i % 5) == 3 ? 0x6c
                    : 0x16)));
        }
        return new String(r).intern();
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars(""))
    };

}
