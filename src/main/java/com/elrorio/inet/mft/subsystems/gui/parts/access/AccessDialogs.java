package com.elrorio.inet.mft.subsystems.gui.parts.access;

import com.elrorio.inet.filetransfer.MaskIPAccessVerifier;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AccessDialogs {

    private final Component parent;
    private final Resources resources;

    private static final String[] encodedStrings;

    public AccessDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(encodedStrings[2]);
    }

    public void showError(DialogResultListener caller) {

        String message = resources.getString(
                encodedStrings[3]);
        String title = resources.getString(
                encodedStrings[4]);
        JOptionPane.showMessageDialog(parent,
                message, title, JOptionPane.ERROR_MESSAGE);
        caller.onError(this);
    }

    public void confirmDelete(DialogResultListener caller, MaskIPAccessVerifier.IPMask mask) {

        String message = resources.getString(
                encodedStrings[1],
                mask.getMask());
        String title = resources.getString(
                encodedStrings[0]);

        int result = JOptionPane.showConfirmDialog(
                parent, message, title, JOptionPane.YES_NO_OPTION);

        if (result == JOptionPane.YES_OPTION) {
            caller.onConfirmed(this);
            if (AccessListPanel.sharedFlag == 0) return;
        }

        caller.onDeclined(this);
    }

    static {
        encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
        };
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 8;
        return chars;
    }

    // XOR-decodes an obfuscated string with a five-character key
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> 'G';
                case 1 -> '*';
                case 2 -> 'M';
                case 3 -> '\006';
                default -> '\b';
            };

        return new String(chars).intern();
    }
}
