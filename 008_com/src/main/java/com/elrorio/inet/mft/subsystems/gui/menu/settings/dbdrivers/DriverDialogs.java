package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DriverDialogs {

    private final Component parent;
    private final Resources resources;

    public DriverDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[5]);
    }

    public void showError(DriverDialogsListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]),
                resources.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    public void showErrorFor(DriverDialogsListener listener, String input) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2], input),
                resources.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        listener.onDialogClosed();
    }

    public void confirmRemoval(DriverDialogsListener listener, String input) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[1], input),
                resources.getString(strings[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.removeDriver(input);
            if (!DbDriversPanel.sharedFlag) {
                return;
            }
        }
        listener.onDialogCancel();
    }

    // Strings
    // -----------------------------------------------------------------------------------------------------------------

    private static final String[] strings = {decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars(""))};

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values
    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int index = 0; (length = length) > index; index++) {
            char[] target = buffer;
            int position = index;
            char value = target[position];
            int key;
            switch (index % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 83;
                    break;
            }
            target[position] = (char) (value ^ key);
        }
        return new String(buffer).intern();
    }

}
