package com.elrorio.inet.mft.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ServiceListCellRenderer extends DefaultListCellRenderer {

    public ServiceListCellRenderer(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel component = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        component.setIcon(null);
        component.setText(selectionDialog.resources.getString((new StringBuilder()).append(strings).append(value).toString()));
        return component;
    }

    final SelectionDialog selectionDialog;
    private static final String strings = decodeString(toDecodeChars(""));

    // Prepares an encoded string for decoding.
    private static char[] toDecodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2e;
        return chars;
    }

    // Decodes an encoded string with a repeating five-key XOR.
    private static String decodeString(char chars[]) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x2d;
                    break;

                case 1:
                    chars[i] ^= 0x43;
                    break;

                case 2:
                    chars[i] ^= 7;
                    break;

                case 3:
                    chars[i] ^= 0x7b;
                    break;

                default:
                    chars[i] ^= 0x2e;
                    break;
            }
        }

        return (new String(chars)).intern();
    }
}
