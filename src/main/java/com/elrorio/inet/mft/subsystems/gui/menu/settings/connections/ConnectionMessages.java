package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionMessages {

    private final Component parent;
    private final Resources resources;
    private static final String[] keys;

    static {
        String[] s_ = new String[]{null, null, null, null, null, null, null};
        s_[0] = decrypt(toChars(""));
        s_[1] = decrypt(toChars(""));
        s_[2] = decrypt(toChars(""));
        s_[3] = decrypt(toChars(""));
        s_[4] = decrypt(toChars(""));
        s_[6] = decrypt(toChars(""));
        s_[5] = decrypt(toChars(""));
        keys = s_;
    }

    public ConnectionMessages(final Component parent) {
        this.parent = parent;
        resources = new Resources(keys[5]);
    }

    public void showEmptyNameError(final ConnectionDialogHandle handle) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[3]), resources.getString(keys[1]), JOptionPane.ERROR_MESSAGE);
        handle.dispose();
    }

    public void showDuplicateNameError(final ConnectionDialogHandle handle, final String name) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[6], name), resources.getString(keys[1]), JOptionPane.ERROR_MESSAGE);
        handle.dispose();
    }

    public void showEmptyHostError(final ConnectionDialogHandle handle) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[0]), resources.getString(keys[1]), JOptionPane.ERROR_MESSAGE);
        handle.dispose();
    }

    public void showEmptyUserError(final ConnectionDialogHandle handle) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[2]), resources.getString(keys[1]), JOptionPane.ERROR_MESSAGE);
        handle.dispose();
    }

    public void showPasswordMismatchError(final ConnectionDialogHandle handle) {
        JOptionPane.showMessageDialog(parent, resources.getString(keys[4]), resources.getString(keys[1]), JOptionPane.ERROR_MESSAGE);
        handle.dispose();
    }

    private static char[] toChars(final String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 33;
        }
        return buffer;
    }

    // XOR-decodes an obfuscated string with a five-value key cycle
    private static String decrypt(final char[] arr) {
        char[] chars = arr;
        int length = arr.length;
        int index = 0;
        while (length > index) {
            char[] buffer = chars;
            int position = index;
            char c = buffer[position];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 109;
                    break;
                }
                case 1: {
                    key = 32;
                    break;
                }
                case 2: {
                    key = 85;
                    break;
                }
                case 3: {
                    key = 37;
                    break;
                }
                default: {
                    key = 33;
                }
            }
            buffer[position] = (char) (c ^ key);
            ++index;
        }
        return new String(chars).intern();
    }

}
