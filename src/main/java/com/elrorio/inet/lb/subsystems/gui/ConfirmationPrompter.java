package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmationPrompter {

    private final Component parent;
    private final Resources resources;

    private static final String[] strings = {decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))};

    public ConfirmationPrompter(Component parent) {
        this.parent = parent;

        resources = new Resources(strings[2]);
    }

    public void confirmRemove(ConfirmationCallback callback, String name) {
        if (JOptionPane.showConfirmDialog(
                parent,
                resources.getString(strings[3], name),
                resources.getString(strings[4]),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            callback.confirmWith(name);
            if (!AdministratorPanel.skipFlag) {
                return;
            }
        }
        callback.decline();
    }

    public void confirmReplace(ConfirmationCallback callback, String name) {
        if (JOptionPane.showConfirmDialog(
                parent,
                resources.getString(strings[1], name),
                resources.getString(strings[0]),
                JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            callback.alternateWith(name);
            if (!AdministratorPanel.skipFlag) {
                return;
            }
        }
        callback.decline();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'z';
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key.
    private static String decrypt(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
            case 0:
                key = 69;
                break;
            case 1:
                key = 42;
                break;
            case 2:
                key = 73;
                break;
            case 3:
                key = 109;
                break;
            default:
                key = 122;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        String dec = new String(chars);

        return dec.intern();
    }
}
