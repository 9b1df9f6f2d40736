package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(FormsTableModel.STRINGS[2]);
    private final List<Form> rows = CollectionTools.newLinkedList();

    private static final String[] STRINGS = {decode(chars("")), decode(chars("")),
            decode(chars("")),
            decode(chars("")), decode(chars(""))};

    public Form[] get() {
        return rows.toArray(new Form[rows.size()]);
    }

    public void set(Form[] forms) {
        rows.clear();
        rows.addAll(CollectionTools.list(forms));
        fireTableDataChanged();
    }

    public Form get(int row) {
        return rows.get(row);
    }

    public void add(Form form) {
        rows.add(form);
        fireTableDataChanged();
    }

    public void set(Form form, int row) {
        rows.set(row, form);
        fireTableDataChanged();
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public int moveUp(int row) {
        if (row > 0) {
            int previousRow = row - 1;
            rows.add(previousRow, rows.remove(row));
            fireTableDataChanged();
            return previousRow;
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int nextRow = row + 1;
            rows.add(nextRow, rows.remove(row));
            fireTableDataChanged();
            return nextRow;
        }
        return row;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        Form item = rows.get(row);
        switch (column) {
            case 0:
                return item.getName();
            case 1:
                return item.isEnabled() ?
                    resources.getString(STRINGS[3]) :
                    resources.getString(STRINGS[4]);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(STRINGS[1] + column + STRINGS[0]);
    }

    private static char[] chars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        return chars;
    }

    // Decodes an encoded string constant with a repeating five-value XOR key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
