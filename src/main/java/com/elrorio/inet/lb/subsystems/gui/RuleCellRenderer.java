package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class RuleCellRenderer extends DefaultListCellRenderer {

    final CertificateSelectionDialog owner;

    private static final String prefix = decodeString(decodeChars(""));

    public RuleCellRenderer(CertificateSelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
        final JLabel rv = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        rv.setIcon(null);
        rv.setText(CertificateSelectionDialog.getResources(owner).getString(prefix + ((NamedDataWriter) value).name));
        return rv;
    }

    // first decoding step for the encoded string constant
    private static char[] decodeChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 91;
        }
        return chars;
    }

    // second decoding step: xor with a repeating five-value key
    private static String decodeString(final char[] chars) {
        char[] cArr = chars;
        for (int i = 0, len = cArr.length; i < len; i++) {
            cArr[i] ^= (char) switch (i % 5) {
                case 0 -> 26;
                case 1 -> 92;
                case 2 -> 122;
                case 3 -> 7;
                default -> 91;
            };
        }
        return new String(cArr).intern();
    }
}
