package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class StringListTableModel extends AbstractTableModel implements RowList {

    private static final String[] headerKeys = new String[]{
        decodeString(decodeChars(""))
    };
    private final String[] columnNames = new String[headerKeys.length];
    private final List rows;

    public StringListTableModel(EventContext context) {
        super();
        int i = 0;
        while (i < this.columnNames.length) {
            this.columnNames[i] = new StringResource(context, StringListTableModel.headerKeys[i]).toString();
            ++i;
            if (ExecuteRequest.skipLoop) break;
        }
        this.rows = new ArrayList();
    }

    public String[] getRows() {
        return (String[]) this.rows.toArray(new String[this.rows.size()]);
    }

    public void setRows(String[] pages) {
        this.rows.clear();
        this.rows.addAll(Arrays.asList(pages));
        this.fireTableDataChanged();
    }

    public String getRow(int i) {
        return (String) this.rows.get(i);
    }

    public void addRow(String page) {
        this.rows.add(page);
        this.fireTableDataChanged();
    }

    public void insertRow(int index, String page) {
        this.rows.add(index, page);
        this.fireTableDataChanged();
    }

    public String removeRow(int i) {
        String removed = (String) this.rows.remove(i);
        this.fireTableDataChanged();
        return removed;
    }

    public boolean containsRow(String page) {
        return this.rows.contains(page);
    }

    public int moveUp(int index) {
        if (index > 0) {
            this.rows.add(index - 1, this.rows.remove(index));
            this.fireTableDataChanged();
            return index - 1;
        }
        return index;
    }

    public int moveDown(int index) {
        if (index < this.getRowCount() - 1) {
            this.rows.add(index + 1, this.rows.remove(index));
            this.fireTableDataChanged();
            return index + 1;
        }
        return index;
    }

    public int getColumnCount() {
        return this.columnNames.length;
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public Object getValueAt(int row, int col) {
        String page = this.getRow(row);
        switch (col) {
            case 0: {
                return page;
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public String getColumnName(int col) {
        return this.columnNames[col];
    }

    // Reverses the XOR obfuscation of the string literals
    private static String decodeString(char[] chars) {
        char c;
        char[] cArray = chars;
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            c = cArray[n2];
            char key;
            switch (n2 % 5) {
                case 0: {
                    key = 'g';
                    break;
                }
                case 1: {
                    key = '\u001d';
                    break;
                }
                case 2: {
                    key = '}';
                    break;
                }
                case 3: {
                    key = '|';
                    break;
                }
                default: {
                    key = '4';
                }
            }
            cArray[n2] = (char)(c ^ key);
            ++n2;
        }
        return new String(cArray).intern();
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            int n = 0;
            charArray[n] = (char)(charArray[n] ^ 52);
        }
        return charArray;
    }
}
