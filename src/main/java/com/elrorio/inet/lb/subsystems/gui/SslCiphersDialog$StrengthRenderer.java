package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class SslCiphersDialog$StrengthRenderer extends DefaultListCellRenderer {

    final SslCiphersDialog owner;

    private static final String keyPrefix = decodeString(toXorChars(""));

    public SslCiphersDialog$StrengthRenderer(SslCiphersDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        JLabel vendorLabel = (JLabel) super.getListCellRendererComponent(list,
            value,
            index,
            isSelected,
            cellHasFocus);

        vendorLabel.setIcon(null);
        vendorLabel.setText(SslCiphersDialog.resourcesOf(owner).getString(keyPrefix + value));

        return vendorLabel;
    }

    private static char[] toXorChars(String value) {
        char[] xorChars = value.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 57;
        return xorChars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] xorChars) {
        char[] decodedChars = new char[xorChars.length];
        for (int i = 0; i < xorChars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 17; break;
                case 2: key = 4; break;
                case 3: key = 98; break;
                default: key = 57; break;
            }
            decodedChars[i] = (char) (xorChars[i] ^ key);
        }
        return new String(decodedChars).intern();
    }
}
