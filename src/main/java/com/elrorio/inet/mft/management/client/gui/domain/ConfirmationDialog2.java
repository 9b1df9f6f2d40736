package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmationDialog2 {

    private final Component parent;
    private final Resources resources;

    private static final String[] resourceKeys = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    public ConfirmationDialog2(Component parent) {
        this.parent = parent;
        this.resources = new Resources(resourceKeys[2]);
    }

    public void confirm(ConfirmationListener listener, String domainName) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(resourceKeys[1], domainName), resources.getString(resourceKeys[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.onConfirmed(this, domainName);
        } else {
            listener.onCancelled(this);
        }
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'o';
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decrypt(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] ^= "y\bg^o".charAt(i % 5);
        }
        return new String(chars).intern();
    }
}
