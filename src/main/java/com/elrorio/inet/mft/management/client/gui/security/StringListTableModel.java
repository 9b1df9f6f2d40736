package com.elrorio.inet.mft.management.client.gui.security;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class StringListTableModel extends AbstractTableModel implements RowList {
    private static final String[] columnKeys;
    private final String[] columnNames;
    private final List rows;

    static {
        columnKeys = new String[]{decrypt(toChars(""))};
    }

    public StringListTableModel(EventContext context, String[] values) {
        int flag = ClientDefaults.flag;
        this.columnNames = new String[columnKeys.length];

        for(int i = 0; i < this.columnNames.length; ++i) {
            this.columnNames[i] = (new StringResource(context, columnKeys[i])).toString();
            if (flag != 0) {
                break;
            }
        }

        this.rows = new ArrayList();
        this.setRows(values);
    }

    public String[] toArray() {
        return (String[])this.rows.toArray(new String[this.rows.size()]);
    }

    public void setRows(String[] values) {
        this.rows.clear();
        this.rows.addAll(Arrays.asList(values));
        this.fireTableDataChanged();
    }

    public String getRow(int index) {
        return (String)this.rows.get(index);
    }

    public void addRow(String row) {
        this.rows.add(row);
        this.fireTableDataChanged();
    }

    public void insertRow(int index, String row) {
        this.rows.add(index, row);
        this.fireTableDataChanged();
    }

    public String removeRow(int index) {
        String row = (String)this.rows.remove(index);
        this.fireTableDataChanged();
        return row;
    }

    public boolean containsRow(String row) {
        return this.rows.contains(row);
    }

    public int moveUp(int index) {
        if (index > 0) {
            --index;
            this.rows.add(index, this.rows.remove(index + 1));
            this.fireTableDataChanged();
        }

        return index;
    }

    public int moveDown(int index) {
        if (index < this.getRowCount() - 1) {
            ++index;
            this.rows.add(index, this.rows.remove(index - 1));
            this.fireTableDataChanged();
        }

        return index;
    }

    public int getColumnCount() {
        return this.columnNames.length;
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public Object getValueAt(int row, int column) {
        String value = this.getRow(row);
        switch (column) {
        case 0:
            return value;
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int index) {
        return this.columnNames[index];
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('z' ^ chars[0]);
        }

        return chars;
    }

    // Reverses the position-dependent XOR applied to resource keys.
    private static String decrypt(char[] chars) {
        for(int i = 0; chars.length > i; ++i) {
            byte key;
            switch (i % 5) {
            case 0:
                key = 1;
                break;
            case 1:
                key = 111;
                break;
            case 2:
                key = 64;
                break;
            case 3:
                key = 84;
                break;
            default:
                key = 122;
                break;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
