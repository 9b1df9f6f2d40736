package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ResourceListRenderer extends DefaultListCellRenderer {
    final TimeoutSettingsPanel owner;
    private static final String keyPrefix = xorDecode(toXorChars(""));

    ResourceListRenderer(TimeoutSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        label.setIcon(null);
        // The item text is looked up in the resources under a prefixed key.
        label.setText(owner.resources.getString(keyPrefix + value));
        return label;
    }

    // First step of decoding an encoded string literal.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x5C; break;
                case 1: key = 0x58; break;
                case 2: key = 0x2E; break;
                case 3: key = 0x1D; break;
                default: key = 0x6D; break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
