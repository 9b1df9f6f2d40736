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

@SuppressWarnings({"unchecked"})
public class ElementsTableModel extends AbstractTableModel implements TextElement.Visitor,
        MemoElement.Visitor,
        DropdownElement.Visitor,
        MultiselectElement.Visitor,
        RadioElement.Visitor {

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    private final Resources resources;
    private final List<FormElement> rows;


    public ElementsTableModel() {
        resources = new Resources(STRINGS[10]);
        rows = CollectionTools.newLinkedList();
    }


    public FormElement[] get() {
        return rows.toArray(new FormElement[rows.size()]);
    }


    public void set(FormElement[] formElements) {
        rows.clear();
        rows.addAll(CollectionTools.list(formElements));
        fireTableDataChanged();
    }


    public FormElement get(int row) {
        return rows.get(row);
    }


    public void add(FormElement formElement) {
        rows.add(formElement);
        fireTableDataChanged();
    }


    public void set(FormElement formElement, int row) {
        rows.set(row, formElement);
        fireTableDataChanged();
    }


    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }


    public int moveUp(int row) {
        int newRow = row;
        if (row > 0) {
            newRow--;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
        }
        return newRow;
    }


    public int moveDown(int row) {
        int newRow = row;
        if (row < getRowCount() - 1) {
            newRow++;
            rows.add(newRow, rows.remove(row));
            fireTableDataChanged();
        }
        return newRow;
    }


    public int getColumnCount() {
        return 4;
    }


    @Override
    public String getColumnName(int col) {
        return resources.getString(STRINGS[1] + col + STRINGS[2]);
    }


    public int getRowCount() {
        return rows.size();
    }


    public Object getValueAt(int row, int col) {
        FormElement row1 = rows.get(row);
        Pair<String, String> valuePair = getElementValues(row1);
        switch (col) {
            case 0: return row1.getName();
            case 1: return valuePair.getFirst();
            case 2: return valuePair.getSecond();
            case 3: return row1.isRequired()? resources.getString(STRINGS[9]): resources.getString(STRINGS[8]);
            default: throw new IndexOutOfBoundsException();
        }
    }


    public Pair<String, String> visit(TextElement formElement) {
        return Pair.pair(resources.getString(STRINGS[4]), formElement.getValue());
    }


    public Pair<String, String> visit(MemoElement formElement) {
        return Pair.pair(resources.getString(STRINGS[5]), formElement.getValue());
    }


    public Pair<String, String> visit(DropdownElement formElement) {
        return Pair.pair(resources.getString(STRINGS[3]), StringTools.combine("", formElement.getValues()));
    }


    public Pair<String, String> visit(MultiselectElement formElement) {
        return Pair.pair(resources.getString(STRINGS[0]), StringTools.combine("", formElement.getValues()));
    }


    public Pair<String, String> visit(RadioElement formElement) {
        return Pair.pair(resources.getString(STRINGS[6]), StringTools.combine("", formElement.getValues()));
    }


    private Pair<String, String> getElementValues(FormElement row1) {
        try {
            return (Pair<String, String>) row1.accept(this);
        } catch (Exception e) {
            return Pair.pair(resources.getString(STRINGS[7]), "");
        }
    }


    // First step of unmasking a stored string: single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4b;
        }
        return cs;
    }


    // Second step of unmasking: XOR each character with a five-value repeating key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 75;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

}
