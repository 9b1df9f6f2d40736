package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class KeyManagerDialogs {

    private final Component parent;
    private final Localizer messages;

    public KeyManagerDialogs(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[0]);
    }

    public void showNotice(Refreshable refreshable) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[2]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        refreshable.refresh();
    }

    public void showNoticeWith(Refreshable refreshable, String filename) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[3], filename), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        refreshable.refresh();
    }

    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 57;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
