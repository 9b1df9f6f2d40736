package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogs {
    private final Component parent;
    private final Localizer messageBundle;
    private static final String[] messages;

    public ErrorDialogs(Component parent) {
        this.parent = parent;
        messageBundle = new Localizer(messages[3]);
    }

    public void showValidationError() {
        JOptionPane.showMessageDialog(parent, messageBundle.getString(messages[1]), messageBundle.getString(messages[0]), JOptionPane.ERROR_MESSAGE);
    }

    public void showConnectionError() {
        JOptionPane.showMessageDialog(parent, messageBundle.getString(messages[2]), messageBundle.getString(messages[0]), JOptionPane.ERROR_MESSAGE);
    }

    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            // strings of at most one character are transformed once before the bounds check
            if (length <= 1) {
                chars[index] = (char) (chars[index] ^ keyAt(index));
                index++;
            }
            while (index < length) {
                chars[index] = (char) (chars[index] ^ keyAt(index));
                index++;
            }
            decoded[n] = new String(chars).intern();
        }
        messages = decoded;
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 114;
            case 1:
                return 77;
            case 2:
                return 70;
            case 3:
                return 21;
            default:
                return 16;
        }
    }
}
