package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DlpErrorDialogs {
    private static final String[] strings;
    private final Component parent;
    private final Resources resources;

    public DlpErrorDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[3]);
    }

    public void reportSaveError(DlpErrorListener handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        handler.errorShown();
    }

    public void reportRemoveError(DlpErrorListener handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        handler.errorShown();
    }

    static {
        strings = new String[4];

        strings[0] = DlpErrorDialogs.decodeString(DlpErrorDialogs.toScrambledChars(""));

        strings[1] = DlpErrorDialogs.decodeString(DlpErrorDialogs.toScrambledChars(""));

        strings[2] = DlpErrorDialogs.decodeString(DlpErrorDialogs.toScrambledChars(""));

        strings[3] = DlpErrorDialogs.decodeString(DlpErrorDialogs.toScrambledChars(""));
    }

    // First step of restoring an obfuscated string: single-character strings get an extra XOR.
    private static char[] toScrambledChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 9);
        return chars;
    }

    // Second step: XOR each character with a five-value rotating key.
    private static String decodeString(char[] value) {
        for (int i = 0, length; (length = value.length) > i; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ (char) 11);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ (char) 111);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ (char) 118);
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ (char) 91);
                    break;
                default:
                    value[i] = (char) (value[i] ^ (char) 9);
                    break;
            }
        }
        return new String(value).intern();
    }
}
