package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ManagerAccessDialogs {

    private final Component parent;
    private final Localizer messages;
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ManagerAccessDialogs(Component parent) {
        this.parent = parent;
        this.messages = new Localizer(strings[2]);
    }

    public void showEmptyAddressError(DialogListener listener) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[3]), messages.getString(strings[1]), 0);
        listener.onErrorAcknowledged();
    }

    public void showDuplicateAddressError(DialogListener listener, String address) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[0], address), messages.getString(strings[1]), 0);
        listener.onErrorAcknowledged();
    }

    public void confirmDeleteRule(DialogListener listener, IPAccessRule rule) {
        int i = JOptionPane.showConfirmDialog(parent,
                                              messages.format(strings[5], rule.getAddressMask()),
                                              messages.getString(strings[4]),
                                              JOptionPane.YES_NO_OPTION);
        boolean haveBeenDeleted = (i == JOptionPane.YES_OPTION);

        if (haveBeenDeleted) {
            listener.onDeleteConfirmed(rule);
        } else {
            listener.onDeleteCancelled();
        }
    }
}
