package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FormsTableModel extends AbstractTableModel {
    private final Resources resources = new Resources(strings[2]);
    private final List<Form> rows = CollectionTools.newLinkedList();
    private static final String[] strings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    public Form[] get() {
        return rows.toArray(new Form[rows.size()]);
    }

    public void set(Form[] forms) {
        rows.clear();
        rows.addAll(CollectionTools.list(forms));
        fireTableDataChanged();
    }

    public Form get(int index) {
        return rows.get(index);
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

    public int moveUp(int index) {
        if (index > 0) {
            int newIndex = index - 1;
            rows.add(newIndex, rows.remove(index));
            fireTableDataChanged();
            return newIndex;
        } else {
            return index;
        }
    }

    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int newIndex = index + 1;
            rows.add(newIndex, rows.remove(index));
            fireTableDataChanged();
            return newIndex;
        } else {
            return index;
        }
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Form row = rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getName();
            case 1:
                return row.isEnabled() ? resources.getString(strings[4]) : resources.getString(strings[3]);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[0] + column + strings[1]);
    }

    private static char[] encodeChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) chars[0] = (char)(chars[0] ^ '\020');
        return chars;
    }

    // XORs each character with a repeating five-character key to recover a string constant.
    private static String decodeString(char[] encoded)
    {
        int length = encoded.length;
        char[] chars = encoded;
        for (int i = 0; i < length; i++)
        {
            char original = chars[i];
            char decoded = (char)(original ^ (i % 5 == 0 ? 'b' : i % 5 == 1 ? '"' : i % 5 == 2 ? '\037' : i % 5 == 3 ? '+' : '\020'));
            chars[i] = decoded;
        }
        return new String(chars).intern();
    }
}
