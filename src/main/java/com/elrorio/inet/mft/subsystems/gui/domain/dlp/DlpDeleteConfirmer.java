package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.filetransfer.DlpRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DlpDeleteConfirmer {
    private static final String[] strings;
    private final Component parent;
    private final Resources resources;

    public DlpDeleteConfirmer(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void reportSaveError(DlpRuleDeleteListener handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        handler.errorShown();
    }

    public void reportRemoveError(DlpRuleDeleteListener handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        handler.errorShown();
    }

    public void confirmDelete(DlpRuleDeleteListener handler, DlpRule rule) {
        int answer = JOptionPane.showConfirmDialog(parent, resources.getString(strings[5], rule.getName()), resources.getString(strings[4]), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION)
            handler.deleteConfirmed(rule);
        else
            handler.deleteDeclined();
    }

    static {
        strings = new String[6];

        strings[0] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));

        strings[1] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));

        strings[2] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));

        strings[3] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));

        strings[4] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));

        strings[5] = DlpDeleteConfirmer.decodeString(DlpDeleteConfirmer.toScrambledChars(""));
    }

    // First step of restoring an obfuscated string: single-character strings get an extra XOR.
    private static char[] toScrambledChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 100);
        return chars;
    }

    // Second step: XOR each character with a five-value rotating key.
    private static String decodeString(char[] value) {
        for (int i = 0, length; (length = value.length) > i; i++) {
            switch (i % 5) {
                case 0:
                    value[i] = (char) (value[i] ^ (char) 86);
                    break;
                case 1:
                    value[i] = (char) (value[i] ^ (char) 28);
                    break;
                case 2:
                    value[i] = (char) (value[i] ^ (char) 70);
                    break;
                case 3:
                    value[i] = (char) (value[i] ^ (char) 80);
                    break;
                default:
                    value[i] = (char) (value[i] ^ (char) 100);
                    break;
            }
        }
        return new String(value).intern();
    }
}
