package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LocalizedListCellRenderer2 extends DefaultListCellRenderer {

    final RewriteRuleDialog owner;

    public LocalizedListCellRenderer2(RewriteRuleDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(RewriteRuleDialog.getResources(owner).getString(keyPrefix + value));
        return label;
    }

    private static final String keyPrefix = xorDecode(toXorChars(""));

    // Restores the obfuscated string constant.
    private static char[] toXorChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        final char[] resultChars = chars;
        for (int i = 0, resultCharsLen = resultChars.length; i < resultCharsLen; i++) {
            resultChars[i] ^= switch (i % 5) {
                case 0 -> 82;
                case 1 -> 35;
                case 2 -> 126;
                case 3 -> 14;
                default -> 72;
            };
        }
        return new String(resultChars).intern();
    }
}
