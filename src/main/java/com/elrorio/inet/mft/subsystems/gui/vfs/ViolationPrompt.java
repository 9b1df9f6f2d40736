package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ViolationPrompt {

    private final Component parent;
    private final Resources resources;
    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public ViolationPrompt(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void confirm(ViolationListener listener, DataLossPrevention.Entry violation) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], violation.getRuleName()), resources.getString(strings[1]), JOptionPane.YES_NO_OPTION) == 0) {
            listener.onConfirmed(violation);
            if (!VfsFileListPanel.interrupted) return;
        }
        listener.onDeclined();
    }

    // Short strings get only their first char XORed here
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    // XORs each char with a rotating five-value key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 93;
                    break;
                case 1:
                    chars[i] ^= 36;
                    break;
                case 2:
                    chars[i] ^= 49;
                    break;
                case 3:
                    chars[i] ^= 98;
                    break;
                default:
                    chars[i] ^= 68;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
