package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class StringListTableModel extends AbstractTableModel implements RowList {

    private static final String[] columnKeys = new String[]{xorDecode(toXorChars(""))};

    private final String[] columnNames = new String[columnKeys.length];
    private final List items;

    public StringListTableModel(EventContext context, String[] items) {
        for (int i = 0, length = columnNames.length; i < length; ++i) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
            if (DebugFlags.singleIteration) break;
        }
        this.items = new ArrayList();
        setItems(items);
    }

    public String[] getItems() {
        return (String[]) items.toArray(new String[items.size()]);
    }

    public void setItems(String[] items) {
        this.items.clear();
        this.items.addAll(Arrays.asList(items));
        fireTableDataChanged();
    }

    public String getItem(int index) {
        return (String) items.get(index);
    }

    public void addItem(String item) {
        items.add(item);
        fireTableDataChanged();
    }

    public void insertItem(int index, String item) {
        items.add(index, item);
        fireTableDataChanged();
    }

    public String removeItem(int index) {
        String item = (String) items.remove(index);
        fireTableDataChanged();
        return item;
    }

    public boolean containsItem(String item) {
        return items.contains(item);
    }

    public int moveUp(int index) {
        if (index > 0) {
            int upIndex = index - 1;
            items.add(upIndex, items.remove(index));
            fireTableDataChanged();
            return upIndex;
        }
        return index;
    }

    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int downIndex = index + 1;
            items.add(downIndex, items.remove(index));
            fireTableDataChanged();
            return downIndex;
        }
        return index;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return items.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        String item = getItem(rowIndex);
        switch (columnIndex) {
            case 0:
                return item;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? '>' : ((i % 5 == 1) ? 'm' : ((i % 5 == 2) ? 28 : ((i % 5 == 3) ? '{' : 'H')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 'H';
        return chars;
    }

}
