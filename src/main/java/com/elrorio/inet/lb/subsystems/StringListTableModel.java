package com.elrorio.inet.lb.subsystems;

import com.elrorio.util.Resources;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class StringListTableModel extends AbstractTableModel {
    private static final String[] columnNames;
    private final Resources resources;
    private List<String> rows;

    public StringListTableModel() {
        resources = new Resources(resourceKey);

        rows = new LinkedList<String>();
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return resources.getString(columnNames[column]);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex);
    }

    public String[] getRows() {
        return rows.toArray(new String[rows.size()]);
    }

    public void setRows(String[] newRows) {
        rows.clear();
        rows.addAll(Arrays.asList(newRows));
        fireTableDataChanged();
    }

    public String getRow(int row) {
        return rows.get(row);
    }

    public void addRow(String row) {
        rows.add(row);

        fireTableDataChanged();
    }

    public void removeRow(int row) {
        rows.remove(row);

        fireTableDataChanged();
    }

    private static final String resourceKey;

    static {
         resourceKey = decodeString(xorChars(""));
         columnNames = new String[] {decodeString(xorChars(""))};
    }

    private static char[] xorChars(String val) {
        char[] result = val.toCharArray();

        if (result.length < 2) {
            result[0] ^= 26;
        }

        return result;
    }

    private static String decodeString(char[] val) {
        char[] shifted = val;
        int step = val.length;

        for (int i = 0; i < step; i++) {
            shifted[i] = (char)(shifted[i] ^ transformToInt(i % 5));
        }

        return new String(shifted).intern();
    }

    private static int transformToInt(int num) {
        switch (num) {
            case 0:
                return 55;
            case 1:
                return 78;
            case 2:
                return 38;
            case 3:
                return 43;
            default:
                return 26;
        }
    }
}
