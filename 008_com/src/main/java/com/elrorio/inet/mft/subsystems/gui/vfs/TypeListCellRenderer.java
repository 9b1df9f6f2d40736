package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class TypeListCellRenderer extends DefaultListCellRenderer {
    final DlpAccessDialog owner;
    private static final String prefix = decode(toXorChars(""));

    public TypeListCellRenderer(DlpAccessDialog owner) {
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
            val[0] ^= 19;
        }
        return val;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] arg){
        for (int i = 0, len = arg.length, k; i < len; ++i){
            switch (i % 5){
                case 0: k = 55; break;
                case 1: k = 86; break;
                case 2: k = 49; break;
                case 3: k = 123; break;
                default: k = 19;
            }
            arg[i] ^= k;
        }
        return new String(arg).intern();
    }
}
