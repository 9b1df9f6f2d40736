package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class BoundListCellRenderer extends DefaultListCellRenderer {

    final EmailSettingsPanel panel;
    private static final String prefix = decode(toXorChars(""));

    BoundListCellRenderer(EmailSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        component.setIcon(null);

        String key = prefix + value;
        String text = panel.resources.getString(key);
        component.setText(text);

        return component;
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 65;
                    break;
                case 1:
                    xor = 3;
                    break;
                case 2:
                    xor = 87;
                    break;
                case 3:
                    xor = 72;
                    break;
                default:
                    xor = 55;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
