package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceCellRenderer extends DefaultListCellRenderer {
    final KeyPairDialog owner;
    private static final String prefix = xorDecode(toXorChars(""));
    public ResourceCellRenderer(KeyPairDialog owner) {
        this.owner = owner;
    }
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, selected, hasFocus);
        label.setIcon(null);
        label.setText(KeyPairDialog.getResources(owner).getString(prefix + ((NamedDataWriter) value).name));
        return label;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ (7 * 3));
        }
        return chars;
    }

    private static String xorDecode(char[] string) {
        for (int i = 0, j = string.length; i < j; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 21;
                    break;
            }
            string[i] = (char) (string[i] ^ key);
        }
        return new String(string).intern();
    }
}
