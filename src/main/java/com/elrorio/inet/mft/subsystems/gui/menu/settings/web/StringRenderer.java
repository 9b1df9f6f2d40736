package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class StringRenderer extends DefaultListCellRenderer {

    private static final String emptyTextKey;

    final WebSettingsPanel2 panel;
    
    private StringRenderer(WebSettingsPanel2 panel) {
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
        label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText((value.toString().length()>0)?value.toString():panel.resources.getString(emptyTextKey));
        return label;
    }

    StringRenderer(WebSettingsPanel2 panel, WebSettingsPanelAccess access) {
        this(panel);
    }

    static {
        emptyTextKey = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 'S';
        return ca;
    }

    // Removes the XOR mask from an encoded string constant.
    private static String decodeString(char[] ca) {
        for (int l = ca.length, i = 0; i < l; i++)
            ca[i] ^= i % 5 == 0 ? '\n' : i % 5 == 1 ? '\025' : i % 5 ==
                     2 ? '\177' : i % 5 == 3 ? 's' : 'S';
        return (new String(ca)).intern();
    }

}
