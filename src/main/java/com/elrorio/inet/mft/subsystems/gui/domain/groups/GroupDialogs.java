package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class GroupDialogs {

    private final Component parent;
    private final Localizer messages;
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // Strings are stored XOR-masked with a five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public GroupDialogs(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[5]);
    }

    public void showError(ReceiptTypeDescComparator callback) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[2]), messages.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        callback.getParent();
    }

    public void showErrorMessage(ReceiptTypeDescComparator callback, String message) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[4], message), messages.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        callback.getParent();
    }

    public void confirmDelete(ReceiptTypeDescComparator callback, Group group) {
        int result = JOptionPane.showConfirmDialog(parent, messages.format(strings[0], group.getName()), messages.getString(strings[1]), JOptionPane.YES_NO_OPTION);
        if (result == JOptionPane.OK_OPTION) {
            callback.onDeleteGroup(group);
            if (GroupsPanel.instanceCount == 0) {
                return;
            }
        }
        callback.onDeleteCancelled();
    }

}
