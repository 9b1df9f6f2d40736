package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;

import javax.swing.table.AbstractTableModel;

public class MaskTableModel extends AbstractTableModel {

    public int getRowCount() {
        return MaskListPanel.getMasks(owner).size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        InetAddressMask entry = MaskListPanel.getMasks(owner).get(rowIndex);
        switch (columnIndex) {
            case 0:
                return entry.getMask();

            case 1:
                return entry.isAllowed() ?
                    MaskListPanel.getResources(owner).getString(labels[2]) : MaskListPanel.getResources(owner).getString(labels[1]);

            case 2:
                return entry.getDescription();
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int column) {
        return MaskListPanel.getResources(owner).getString(labels[0] + column);
    }

    public MaskTableModel(MaskListPanel owner) {
        this.owner = owner;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '=');
        }
        return chars;
    }
    // Reverses the XOR masking of the string table.
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= ("!XI!=".charAt(i % 5));
        }
        return new String(chars).intern();
    }

    final MaskListPanel owner;
    private static final String[] labels = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
}
