package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class StringListModel extends AbstractTableModel implements RowList {

    private final static String[] columnKeys = {
        decodeXorChars(toXorChars(""))
    };

    private final String[] columnNames = new String[columnKeys.length];
    private final List items;

    public StringListModel(EventContext context) {
        for (int i = 0; i < columnNames.length; i++) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
        }
        items = new ArrayList();
    }

    public String[] getItems() {
        return (String[]) items.toArray(new String[items.size()]);
    }

    public void setItems(String[] value) {
        items.clear();
        items.addAll(Arrays.asList(value));
        fireTableDataChanged();
    }

    public String getItem(int row) {
        return (String) items.get(row);
    }

    public void addItem(String item) {
        items.add(item);
        fireTableDataChanged();
    }

    public void insertItem(int row, String item) {
        items.add(row, item);
        fireTableDataChanged();
    }

    public String removeItem(int row) {
        String item = (String) items.remove(row);
        fireTableDataChanged();
        return item;
    }

    public boolean containsItem(String item) {
        return items.contains(item);
    }

    public int moveUp(int row) {
        if (row > 0) {
            int upTarget = row - 1;
            items.add(upTarget, items.remove(row));
            fireTableDataChanged();
            return upTarget;

        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int downTarget = row + 1;
            items.add(downTarget, items.remove(row));
            fireTableDataChanged();
            return downTarget;

        } else {
            return row;
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return items.size();
    }

    public Object getValueAt(int row, int column) {
        String resource = getItem(row);
        switch (column) {
            case 0:
                return resource;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }
    
    // Prepares an encoded key for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String a) {
		char[] chars = a.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ '\'');
		}
		return chars;
	}

	// Decodes the characters with a repeating five-value XOR key.
	private static String decodeXorChars(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			char a;
			switch (i % 5) {
			case 0:
				a = 'M';
				break;
			case 1:
				a = 'W';
				break;
			case 2:
				a = 18;
				break;
			case 3:
				a = '#';
				break;
			default:
				a = '\'';
			}
			chars[i] = (char) (c ^ a);
		}
		return new String(chars).intern();
	}

}
