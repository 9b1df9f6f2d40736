package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class PrefixedListRenderer extends DefaultListCellRenderer {

    final ConnectionPanel owner;

    private PrefixedListRenderer(ConnectionPanel owner) {
        this.owner = owner;
    }

    public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(owner.context.translate(prefix + value));
        return label;
    }

    private static final String prefix = decodeString(71, toKeyChars(""));

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeString(int key, char[] data) {
        int keyIdx = 0, x;
        for (int i = (x = data.length); i > keyIdx; keyIdx++) {
            switch (keyIdx % 7) {
            case 0:
                x = 120;
                break;
            case 1:
                x = 84;
                break;
            case 2:
                x = 92;
                break;
            case 3:
                x = 110;
                break;
            case 4:
                x = 18;
                break;
            case 5:
                x = 69;
                break;
            default:
                x = 6;
            }
            data[keyIdx] = (char) (data[keyIdx] ^ (key ^ x));
        }

        return new String(data).intern();
    }
}
