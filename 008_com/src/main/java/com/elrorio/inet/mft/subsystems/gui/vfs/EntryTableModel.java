package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;

import javax.swing.table.AbstractTableModel;

class EntryTableModel extends AbstractTableModel {
    final EntryListDialog owner;
    private static final String[] keys;

    EntryTableModel(EntryListDialog dialog) {
        this.owner = dialog;
    }

    public int getRowCount() {
        return owner.entries.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DataLossPrevention.Entry entry = owner.entries.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return entry.getRuleName();
            case 1:
                return entry.isEnabled();
            case 2:
                return owner.resources.getString(keys[1] + entry.getAccess());
            default:
                throw new IndexOutOfBoundsException(rowIndex + "" + columnIndex);
        }
    }

    @Override
    public String getColumnName(int column) {
        return owner.resources.getString(keys[0] + column);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return  (columnIndex == 1 ? Boolean.class : Object.class);
    }

    private static char[] toXorChars(String arg){
        char[] val = arg.toCharArray();
        if (val.length < 2){
            val[0] ^= 39;
        }
        return val;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] arg){
        for (int i = 0, len = arg.length, k; i < len; ++i){
            switch (i % 5){
                case 0: k = 103; break;
                case 1: k = 68; break;
                case 2: k = 85; break;
                case 3: k = 52; break;
                default: k = 39;
            }
            arg[i] ^= k;
        }
        return new String(arg).intern();
    }
    static {
        keys = new String[]{decode(toXorChars(""))
                , decode(toXorChars(""))
        };
    }
}
