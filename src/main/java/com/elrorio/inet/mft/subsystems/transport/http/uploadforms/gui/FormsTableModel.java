package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {

    private static final String[] tableModelStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
    private final Resources resources;
    private final List<Form> rows;

    public FormsTableModel() {
        resources = new Resources(tableModelStrings[0]);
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

    public Form get(int rowIndex) {
        return rows.get(rowIndex);
    }

    public void add(Form form) {
        rows.add(form);
        fireTableDataChanged();
    }

    public void set(Form form, int index) {
        rows.set(index, form);
        fireTableDataChanged();
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public int moveUp(int rowIndex) {
        if (rowIndex > 0) {
            int newIndex = rowIndex - 1;
            rows.add(newIndex, rows.remove(rowIndex));
            fireTableDataChanged();
            return newIndex;
        }
        return rowIndex;
    }

    public int moveDown(int rowIndex) {
        if (rowIndex < getRowCount() - 1) {
            int newIndex = rowIndex + 1;
            rows.add(newIndex, rows.remove(rowIndex));
            fireTableDataChanged();
            return newIndex;
        }
        return rowIndex;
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
                return form.isEnabled() ? resources.getString(tableModelStrings[2]) : resources.getString(tableModelStrings[1]);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(tableModelStrings[4] + column + tableModelStrings[3]);
    }

    private static char[] encodeChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] = (char) (buf[0] ^ 11);
        }
        return buf;
    }

    private static String decodeString(char[] plainText) {
        char[] cipherText = plainText;
        for (int i1 = 0; cipherText.length > i1; i1++) {
            char c = cipherText[i1];
            char c0;
            switch (i1 % 5) {
                case 0:
                    c0 = 26;
                    break;
                case 1:
                    c0 = 29;
                    break;
                case 2:
                    c0 = 28;
                    break;
                case 3:
                    c0 = '&';
                    break;
                default:
                    c0 = 11;
            }
            cipherText[i1] = (char) (c ^ c0);
        }
        return new String(cipherText).intern();
    }
}
