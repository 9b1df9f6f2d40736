package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {

    private final Resources resources;
    private final List<Form> rows;

    public FormsTableModel() {
        resources = new Resources(strings[0]);
        rows = CollectionTools.newLinkedList();
    }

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
            int to = row - 1;
            rows.add(to, rows.remove(row));
            fireTableDataChanged();
            return to;
        } else
            return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int to = row + 1;
            rows.add(to, rows.remove(row));
            fireTableDataChanged();
            return to;
        } else
            return row;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int col) {
        Form form = rows.get(row);
        switch (col) {
            case 0 : {
                return form.getName();
            }
            case 1 : {
                return form.isEnabled() ? resources.getString(strings[3]) : resources.getString(strings[4]);
            }
            default : {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    @Override
    public String getColumnName(int col) {
        return resources.getString(strings[2] + col + strings[1]);
    }

    private static char[] stringToChars(String text) {
        char[] array = text.toCharArray();
        if (array.length < 2)
            array[0] ^= 23;
        return array;
    }

    private static String decrypt(char a[]) {
        for (int i = 0, j = a.length; j > i; i++) {
            switch (i % 5) {
                case 0 : {
                    a[i] ^= 95;
                    break;
                }
                case 1 : {
                    a[i] ^= 52;
                    break;
                }
                case 2 : {
                    a[i] ^= 15;
                    break;
                }
                case 3 : {
                    a[i] ^= 93;
                    break;
                }
                default: {
                    a[i] ^= 23;
                    break;
                }
            }
            j = a.length;
        }
        return (new String(a)).intern();
    }

    private static final String[] strings = new String[] {
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars("")),
        decrypt(stringToChars(""))
    };

}
