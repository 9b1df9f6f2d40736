package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.gui;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.DropdownElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MemoElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.MultiselectElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.RadioElement;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.TextElement;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ElementsTableModel
extends AbstractTableModel
implements TextElement.Visitor,
MemoElement.Visitor,
DropdownElement.Visitor,
MultiselectElement.Visitor,
RadioElement.Visitor {
    private final Resources resources = new Resources(messages[4]);
    private final List<FormElement> rows = CollectionTools.newLinkedList();
    private static final String[] messages = new String[]{ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars("")), ElementsTableModel.decodeString(ElementsTableModel.toXorChars(""))};

    public FormElement[] get() {
        return this.rows.toArray(new FormElement[this.rows.size()]);
    }

    public void set(FormElement[] elements) {
        this.rows.clear();
        this.rows.addAll(CollectionTools.list(elements));
        this.fireTableDataChanged();
    }

    public FormElement get(int row) {
        return this.rows.get(row);
    }

    public void add(FormElement element) {
        this.rows.add(element);
        this.fireTableDataChanged();
    }

    public void set(FormElement element, int row) {
        this.rows.set(row, element);
        this.fireTableDataChanged();
    }

    public void remove(int row) {
        this.rows.remove(row);
        this.fireTableDataChanged();
    }

    public int moveUp(int row) {
        int newRow = row;
        if (row > 0) {
            this.rows.add(newRow = row - 1, this.rows.remove(row));
            this.fireTableDataChanged();
        }
        return newRow;
    }

    public int moveDown(int row) {
        int newRow = row;
        if (row < this.getRowCount() - 1) {
            this.rows.add(newRow = row + 1, this.rows.remove(row));
            this.fireTableDataChanged();
        }
        return newRow;
    }

    @Override
    public int getColumnCount() {
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        return this.resources.getString(messages[2] + column + messages[1]);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return columnIndex == 3 ? Boolean.class : Object.class;
    }

    public int getRowCount() {
        return this.rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        FormElement element = this.rows.get(rowIndex);
        Pair<String, String> values = this.getElementValues(element);
        switch (columnIndex) {
            case 0: {
                return element.getName();
            }
            case 1: {
                return values.getFirst();
            }
            case 2: {
                return values.getSecond();
            }
            case 3: {
                return element.isRequired();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public Pair<String, String> visit(TextElement element) {
        return Pair.pair(this.resources.getString(messages[8]), element.getValue());
    }

    @Override
    public Pair<String, String> visit(MemoElement element) {
        return Pair.pair(this.resources.getString(messages[6]), element.getValue());
    }

    @Override
    public Pair<String, String> visit(DropdownElement element) {
        return Pair.pair(this.resources.getString(messages[3]), StringTools.combine("", element.getValues()));
    }

    @Override
    public Pair<String, String> visit(MultiselectElement element) {
        return Pair.pair(this.resources.getString(messages[7]), StringTools.combine("", element.getValues()));
    }

    @Override
    public Pair<String, String> visit(RadioElement element) {
        return Pair.pair(this.resources.getString(messages[5]), StringTools.combine("", element.getValues()));
    }

    private Pair<String, String> getElementValues(FormElement element) {
        try {
            return (Pair)element.accept(this);
        }
        catch (Exception e) {
            return Pair.pair(this.resources.getString(messages[0]), "");
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 60);
        }
        return chars;
    }

    // Undoes the repeating five-value XOR mask applied to the string constants.
    private static String decodeString(char[] implicitChars) {
        int length = implicitChars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 60;
                    break;
            }
            implicitChars[i] = (char)(implicitChars[i] ^ key);
        }
        return new String(implicitChars).intern();
    }
}
