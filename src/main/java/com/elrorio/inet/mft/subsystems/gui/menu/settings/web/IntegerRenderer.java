package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class IntegerRenderer extends DefaultListCellRenderer {
    
    private static final String keyPrefix;
    
    final SettingsPanel panel;
    
    private IntegerRenderer(SettingsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        JLabel label;
        label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(panel.resources.getString(keyPrefix + value));
        return label;
    }

    IntegerRenderer(SettingsPanel panel, SettingsPanelAccess access) {
        this(panel);
    }

    static {
        keyPrefix = decodeString(prepareChars(""));
    }
    
    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= '#';
        return ca;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] ca) {
        for (int l = ca.length, i = 0; i < l; i++)
            ca[i] ^= i % 5 == 0 ? '#' : i % 5 == 1 ? 'w' : i % 5 ==
                       2 ? '\016' : i % 5 == 3 ? '3' : '#';
        return (new String(ca)).intern();
    }

}
