package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class DataLossPreventionListCellRenderer extends DefaultListCellRenderer {
    final DataLossPreventionDialog2 owner;

    public DataLossPreventionListCellRenderer(DataLossPreventionDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        lbl.setIcon(null);
        lbl.setText(owner.resources.getString(labelPrefix + value));
        return lbl;
    }
    
    private static final String labelPrefix = decodeString(toXorChars(""));

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2) {
            return chars;
        } else {
            chars[0] = (char) (chars[0] ^ 0x17);
            return chars;
        }
    }

    private static String decodeString(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0; i < encodedChars.length; i++) {
            char encodedChar = encodedChars[i];
            int key;
            int i1 = 23;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = i1 = 88;
                    break;
                default:
                    key = i1;
                    break;
            }
            int decodedChar = encodedChar ^ key & 0xff;
            decodedChars[i] = (char) decodedChar;
        }
        return new String(decodedChars).intern();
    }
}
