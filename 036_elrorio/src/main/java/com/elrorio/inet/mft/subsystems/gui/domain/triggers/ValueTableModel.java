package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.table.AbstractTableModel;

class ValueTableModel extends AbstractTableModel {

    final ValueTableDialog outer;

    private ValueTableModel(ValueTableDialog outer) {
        super();
        this.outer = outer;
    }

    @Override
    public int getRowCount() {
        return outer.rows != null ? outer.rows.length : 0;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return outer.messages.getString(columnKeyPrefix + column);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return outer.rows[rowIndex][columnIndex];
    }

    private static final String columnKeyPrefix;
    // XOR-decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int key;
            switch (position % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
            position++;
        } while (position < chars.length);
        columnKeyPrefix = new String(chars).intern();
    }
}
