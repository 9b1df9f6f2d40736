package com.elrorio.inet.mft.subsystems.gui.menu.settings.dbdrivers;

import javax.swing.table.AbstractTableModel;

class DriverTableModel extends AbstractTableModel {

    private static final int codes[] = {
            '@', '\u0010', '.', '\r', '\u0015'
    };

    private static final String columnKeyPrefix = decode(prepare(""));

    final DbDriverListPanel listPanel;

    DriverTableModel(DbDriverListPanel listPanel) {
        this.listPanel = listPanel;
    }

    @Override
    public int getRowCount() {
        return listPanel.entries.size();
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getValueAt(int row, int colIndex) {
        String backendState = listPanel.entries.get(row);
        switch(colIndex) {
            case 0 : return backendState;

            default : throw new IndexOutOfBoundsException(row + "" + colIndex);
        }
    }

    @Override
    public String getColumnName(int index) {
        return listPanel.resources.getString(DriverTableModel.columnKeyPrefix + index);
    }


    ///////////////////////////////////////////////////////////////////////////
    //    Static Helpers
    ///////////////////////////////////////////////////////////////////////////

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, l = chars.length; i < l; ++i) {
            chars[i] ^= codes[i % codes.length];
        }
        return new String(chars).intern();
    }

}
