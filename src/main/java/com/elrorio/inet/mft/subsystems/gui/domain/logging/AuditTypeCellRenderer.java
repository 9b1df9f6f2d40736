package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class AuditTypeCellRenderer extends DefaultListCellRenderer {

    final LogFilterPanel filterPanel;
    private static final String prefix = decodeChars(toXorChars(""));

    public AuditTypeCellRenderer(LogFilterPanel filterPanel) {
        super();
        this.filterPanel = filterPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);

        label.setText(filterPanel.resources.getString(AuditTypeCellRenderer.prefix + value));
        return label;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 26);
        return chars;
    }

    private static String decodeChars(char[] chars) {
        char[] chars2 = chars;
        for (int i = 0, len = chars2.length; i < len; i++) {
            chars2[i] = (char) ((int) chars2[i] ^ (
                    (i % 5) == 0 ? 25 :
                            ((i % 5) == 1 ? 17 :
                                    ((i % 5) == 2 ? 42 :
                                            ((i % 5) == 3 ? 12 : 26)))));
        }
        return new String(chars2).intern();
    }

}
