package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class RedirectionTypeRenderer extends DefaultListCellRenderer {

    final WebSettingsPanel settingsPanel;
    private static final String prefix = decode("");

    // Reverses the XOR obfuscation applied to the string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    RedirectionTypeRenderer(WebSettingsPanel webSettingsPanel) {
        settingsPanel = webSettingsPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object object, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, object, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(settingsPanel.bundle.getString(prefix + object));
        return label;
    }
}
