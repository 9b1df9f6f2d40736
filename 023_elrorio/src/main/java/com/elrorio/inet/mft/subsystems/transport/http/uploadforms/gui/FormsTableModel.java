package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {
    
    private final Resources resources = new Resources(strings[2]);
    private final List<Form> rows = CollectionTools.newLinkedList();
    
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
            int newRow = row - 1;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
            return newRow;
        }
        return row;
    }
    
    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int newRow = row + 1;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
            return newRow;
        }
        return row;
    }
    
    public int getColumnCount() {
        return 2;
    }
    
    public int getRowCount() {
        return rows.size();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        Form form = rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return form.getName();
            case 1:
                return form.isEnabled() ? resources.getString(strings[0]) :
                        resources.getString(strings[1]);
            default:
                throw new IndexOutOfBoundsException();
        }
    }
    
    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[3] + column + strings[4]);
    }
    
    private static char[] preDecode(String string) {
        char[] buffer = string.toCharArray();
        if (1 < buffer.length) {
            return buffer;
        }
        buffer[0] ^= 81;
        return buffer;
    }
    
    private static String decode(final char[] buffer) {
        for (int i = 0, l = buffer.length; i < l; i++) {
            buffer[i] ^= i % 5 == 0 ? 28 : i % 5 == 1 ? 23 : i % 5 == 2 ? 68 : i % 5 == 3 ? 83 : 81;
        }
        return new String(buffer).intern();
    }
    
    // @formatter:off
    private static final String[] strings = {
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode("")), decode(preDecode("")),
            decode(preDecode(""))
    };
    // @formatter:on
    
}
