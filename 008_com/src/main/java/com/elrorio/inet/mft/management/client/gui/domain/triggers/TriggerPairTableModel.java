package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Pair;

import javax.swing.table.AbstractTableModel;

class TriggerPairTableModel extends AbstractTableModel {
    final TriggerExecutionPanel owner;

    private TriggerPairTableModel(TriggerExecutionPanel executionPanel) {
        this.owner = executionPanel;
    }

    public int getRowCount() {
        return owner.rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Pair row = (Pair) owner.rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.first;
            case 1:
                return row.second;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return owner.resources.getString(strings + column);
    }

    private static final String strings = decode(decode(""));

    // First step of the string decoding: a single character gets an extra XOR.
    private static char[] decode(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 36;
        }
        return chars;
    }

    // Second step of the string decoding: XOR with a key repeating every five characters.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 98);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 106);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 120);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 127);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 36);
            }
        }
        return new String(chars).intern();
    }
}
