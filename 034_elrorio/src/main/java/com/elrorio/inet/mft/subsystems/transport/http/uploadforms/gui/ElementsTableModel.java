package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ElementsTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(strings[4]);
    private final List<FormElement> rows = CollectionTools.newLinkedList();

    public FormElement[] get() {
        return rows.toArray(new FormElement[rows.size()]);
    }

    public void set(FormElement[] elements) {
        rows.clear();
        rows.addAll(CollectionTools.list(elements));
        fireTableDataChanged();
    }

    public FormElement get(int row) {
        return rows.get(row);
    }

    public void add(FormElement element) {
        rows.add(element);
        fireTableDataChanged();
    }

    public void set(FormElement element, int row) {
        rows.set(row, element);
        fireTableDataChanged();
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    public int moveUp(int row) {
        if (row > 0) {
            int newRow = row - 1;
            FormElement element = rows.remove(row);
            rows.add(newRow, element);
            fireTableDataChanged();
            return newRow;
        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int newRow = row + 1;
            FormElement element = rows.remove(row);
            rows.add(newRow, element);
            fireTableDataChanged();
            return newRow;
        } else {
            return row;
        }
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        return resources.getString(strings[2] + column + strings[3]);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        final FormElement element = rows.get(rowIndex);

        Row row = new Row(element);

        switch (columnIndex) {
            case 0:
                return element.getName();
            case 1:
                return row.getType();
            case 2:
                return row.getValue();
            case 3:
                return element.isRequired() ? resources.getString(strings[1]) : resources.getString(strings[0]);
        }
        throw new IndexOutOfBoundsException();
    }

    private class Row implements TextElement.Visitor, MemoElement.Visitor, DropdownElement.Visitor, MultiselectElement.Visitor, RadioElement.Visitor {

        private String type;
        private String value;

        private Row(FormElement element) {
            try {
                element.accept(this);
            } catch (Exception e) {
                type = resources.getString(rowStrings[2]);
                value = "";
            }
        }

        @Override
        public void visit(TextElement element) {
            type = resources.getString(rowStrings[3]);
            value = element.getValue();
        }

        @Override
        public void visit(MemoElement element) {
            type = resources.getString(rowStrings[0]);
            value = element.getValue();
        }

        @Override
        public void visit(DropdownElement element) {
            type = resources.getString(rowStrings[4]);
            value = StringTools.combine("", element.getValues());
        }

        @Override
        public void visit(MultiselectElement element) {
            type = resources.getString(rowStrings[1]);
            value = StringTools.combine("", element.getValues());
        }

        @Override
        public void visit(RadioElement element) {
            type = resources.getString(rowStrings[5]);
            value = StringTools.combine("", element.getValues());
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

    }

    private static final String[] strings = {
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars("")), decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))
    };

    // Resource keys used by Row, encoded with their own key
    private static final String[] rowStrings = {
            decodeRowString(toRowMaskedChars("")), decodeRowString(toRowMaskedChars("")),
            decodeRowString(toRowMaskedChars("")), decodeRowString(toRowMaskedChars("")),
            decodeRowString(toRowMaskedChars("")), decodeRowString(toRowMaskedChars(""))
    };

    private static char[] toMaskedChars(String in) {
        char[] result = in.toCharArray();
        if (result.length < 2) {
            result[0] ^= 11;
        }
        return result;
    }

    private static String decodeString(char[] chars) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 51;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }

    private static char[] toRowMaskedChars(String in) {
        char[] result = in.toCharArray();
        if (result.length < 2) {
            result[0] ^= 62;
        }
        return result;
    }

    private static String decodeRowString(char[] chars) {
        int mask;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
