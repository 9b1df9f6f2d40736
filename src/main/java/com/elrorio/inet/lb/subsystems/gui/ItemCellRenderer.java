package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ItemCellRenderer extends DefaultListCellRenderer {
    final PublicKeySelectionDialog owner;
    private static final String prefix = xorDecode(toXorChars(""));
    public ItemCellRenderer(PublicKeySelectionDialog owner) {
        this.owner = owner;
    }
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, hasFocus);
        label.setIcon(null);
        label.setText(PublicKeySelectionDialog.getResources(owner).getString(prefix + ((NamedDataWriter) value).name));
        return label;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x2e);
        }
        return chars;
    }

    private static String xorDecode(char[] string) {
        for (int i = 0, j = string.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 46;
                    break;
            }
            string[i] = (char) (string[i] ^ key);
        }
        return new String(string).intern();
    }
}
