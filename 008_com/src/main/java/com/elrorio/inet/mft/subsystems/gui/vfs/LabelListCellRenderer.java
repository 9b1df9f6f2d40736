package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LabelListCellRenderer extends DefaultListCellRenderer {
    final LocalizedListView owner;
    private static final String prefix = decode(toXorChars(""));

    public LabelListCellRenderer(LocalizedListView owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon( null );
        label.setText( owner.resources.getString(prefix + value ) );
        return label;
    }

    private static char[] toXorChars(String arg){
        char[] val = arg.toCharArray();
        if (val.length < 2){
            val[0] ^= 37;
        }
        return val;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] arg){
        for (int i = 0, len = arg.length, k; i < len; ++i){
            switch (i % 5){
                case 0: k = 117; break;
                case 1: k = 8; break;
                case 2: k = 8; break;
                case 3: k = 119; break;
                default: k = 37;
            }
            arg[i] ^= k;
        }
        return new String(arg).intern();
    }
}
