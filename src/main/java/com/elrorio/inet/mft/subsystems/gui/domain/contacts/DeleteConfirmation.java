package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DeleteConfirmation {

    private final Component parent;
    private final Localizer messages;

    public DeleteConfirmation(Component parent) {
        this.parent = parent;
        this.messages = new Localizer(strings[2]);
    }

    public void confirmDelete(DeleteConfirmListener listener, Contact contact) {
        int result = JOptionPane.showConfirmDialog(parent, messages.format(strings[0], contact.getName()), messages.getString(strings[1]), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.YES_OPTION) {
            listener.onDeleteConfirmed(contact);
            if (!ContactsView.debug) {
                return;
            }
        }
        listener.onDeleteCancelled();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
