package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceListCellRenderer extends DefaultListCellRenderer {

    final EmailSettingsPanel2 panel;
    private static final String prefix = decode(toXorChars(""));

    public ResourceListCellRenderer(EmailSettingsPanel2 panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String key = prefix + value;
        component.setText(panel.resources.getString(key));

        return component;
    }

    // Decoding of the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }

        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 76;
                    break;
                case 1:
                    xor = 12;
                    break;
                case 2:
                    xor = 80;
                    break;
                case 3:
                    xor = 46;
                    break;
                default:
                    xor = 34;
                    break;
            }
            chars[i] = (char) (c ^ xor);
        }
        return new String(chars).intern();
    }
}
