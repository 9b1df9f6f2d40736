package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class FallbackListRenderer extends DefaultListCellRenderer {

    final KeyListSettingsPanel owner;
    private static final String fallbackKey = xorDecode(toXorChars(""));

    FallbackListRenderer(KeyListSettingsPanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        label.setIcon(null);
        // Empty values are shown with a text from the resources instead.
        label.setText(value.toString().length() > 0 ? value.toString() : owner.resources.getString(fallbackKey));
        return label;
    }

    // First step of decoding an encoded string literal.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Second step: XOR each char with a rotating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x39; break;
                case 1: key = 0x2B; break;
                case 2: key = 0x7E; break;
                case 3: key = 0x47; break;
                default: key = 0x36; break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
