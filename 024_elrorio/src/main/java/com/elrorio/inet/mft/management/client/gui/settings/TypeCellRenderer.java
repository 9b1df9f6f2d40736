package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.gui.tools.StringResource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class TypeCellRenderer extends DefaultListCellRenderer {

    private TypeCellRenderer(WebConfigurationPanel panel) {

        super();
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected,
                                                  boolean cellHasFocus) {

        JLabel label = (JLabel) super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
        int constant = (Integer) obj;

        if (1 == constant) {
            label.setText(resolveText(strings[2]));
        }

        if (2 == constant) {
            label.setText(resolveText(strings[1]));
        }

        if (3 == constant) {
            label.setText(resolveText(strings[0]));
        }

        return label;
    }

    private String resolveText(String key) {
        return new StringResource(panel.getContext(), key).toString();
    }

    final WebConfigurationPanel panel;

    TypeCellRenderer(WebConfigurationPanel panel, ComboItemListener listener) {
        this(panel);
    }

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
