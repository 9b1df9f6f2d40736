package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class IconlessListCellRenderer extends DefaultListCellRenderer {
    private static final String keyPrefix = decode(toChars(""));
    final EmailSettingsPanel panel;

    private IconlessListCellRenderer(EmailSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label;
        (label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus)).setIcon(null);
        label.setText(this.panel.resources.getString(keyPrefix + value));
        return label;
    }

    IconlessListCellRenderer(EmailSettingsPanel panel, EmailSettingsPanelAccessTag tag) {
        this(panel);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }
        return chars;
    }

    // XORs every character with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 78;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return new String(chars).intern();
    }
}
