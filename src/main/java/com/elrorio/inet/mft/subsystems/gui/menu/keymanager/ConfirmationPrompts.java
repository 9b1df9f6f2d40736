package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmationPrompts {

    private final Component parent;
    private final Resources resources;

    public ConfirmationPrompts(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void confirmReplace(KeyChoiceListener listener, String path) {

        int answer = JOptionPane.showConfirmDialog(parent, resources.getString(strings[0], path),
                resources.getString(strings[1]), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.onAccept(path);
            if (!KeyManagerPanel.singleItemMode)
                return;
        }
        listener.onCancel();
    }

    public void confirmDelete(KeyChoiceListener listener, String path) {

        int answer = JOptionPane.showConfirmDialog(parent, resources.getString(strings[3], path),
                resources.getString(strings[4]), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.onReject(path);
            if (!KeyManagerPanel.singleItemMode)
                return;
        }
        listener.onCancel();
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(char[] ciphertext) {
        int len = ciphertext.length;
        char[] plaintext = ciphertext;
        int i = 0;
        while ((len = len) > i) {
            plaintext[i] = (char) (plaintext[i] ^ ("OO\u000Bl&".charAt(i % 5)));
            i++;
        }
        return new String(plaintext).intern();
    }

    private static char[] toChars(String plaintext) {
        char[] ciphertext = plaintext.toCharArray();
        if (ciphertext.length < 2) {
            ciphertext[0] ^= 38;
        }
        return ciphertext;
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };
    }
}
