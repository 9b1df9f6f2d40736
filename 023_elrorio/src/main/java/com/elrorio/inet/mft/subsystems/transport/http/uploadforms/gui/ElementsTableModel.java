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

    private final Resources resources = new Resources(keys[9]);

    private final List<FormElement> rows = CollectionTools.newLinkedList();

    public FormElement[] get() {
        return rows.toArray(new FormElement[rows.size()]);
    }

    public void set(FormElement[] elements) {
        rows.clear();
        rows.addAll(CollectionTools.list(elements));
        fireTableDataChanged();
    }

    public FormElement get(int index) {
        return rows.get(index);
    }

    public void add(FormElement element) {
        rows.add(element);
        fireTableDataChanged();
    }

    public void set(FormElement element, int index) {
        rows.set(index, element);
        fireTableDataChanged();
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public int moveUp(int index) {
        if (index > 0) {
            int next = index - 1;
            rows.add(next, rows.remove(index));
            fireTableDataChanged();
            return next;
        }
        return index;
    }

    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int next = index + 1;
            rows.add(next, rows.remove(index));
            fireTableDataChanged();
            return next;
        }
        return index;
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int columnIndex) {
        return resources.getString(keys[8] + columnIndex + keys[7]);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        FormElement row = rows.get(rowIndex);
        Pair<String, String> values = getElementValues(row);
        switch (columnIndex) {
            case 0:
                return row.getName();
            case 1:
                return values.getFirst();
            case 2:
                return values.getSecond();
            case 3:
                return row.isRequired() ? resources.getString(keys[3]) : resources.getString(keys[4]);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    // Visitor =========================================================================================================

    public Pair<String, String> visit(TextElement element) {
        return Pair.pair(resources.getString(keys[1]), element.getValue());
    }

    public Pair<String, String> visit(MemoElement element) {
        return Pair.pair(resources.getString(keys[6]), element.getValue());
    }

    public Pair<String, String> visit(DropdownElement element) {
        return Pair.pair(resources.getString(keys[2]), StringTools.combine("", element.getValues()));
    }

    public Pair<String, String> visit(MultiselectElement element) {
        return Pair.pair(resources.getString(keys[0]), StringTools.combine("", element.getValues()));
    }

    public Pair<String, String> visit(RadioElement element) {
        return Pair.pair(resources.getString(keys[5]), StringTools.combine("", element.getValues()));
    }

    private Pair<String, String> getElementValues(FormElement element) {
        try {
            return (Pair<String, String>) element.accept(this);
        } catch (Exception e) {
            return Pair.pair(resources.getString(keys[10]), "");
        }
    }

    private static final String[] keys = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String toSplit) {
        char[] toReturn = toSplit.toCharArray();
        if (toReturn.length < 2) {
            toReturn[0] ^= 34;
        }
        return toReturn;
    }

    private static String decodeString(char[] encoded) {
        char[] intChars = encoded;
        for (int i = 0, length = encoded.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 34;
                    break;
            }
            intChars[i] = (char) (encoded[i] ^ key);
        }
        return new String(intChars).intern();
    }

}
