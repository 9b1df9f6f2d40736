package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {
    private static final String[] columnNameParts = {decode(xorChars("")), decode(xorChars("")),
            decode(xorChars(""))};
    private final Resources resources = new Resources(columnNameParts[2]);
    private final List<String> keys = CollectionTools.newLinkedList();
    private Properties properties;

    public void set(Properties properties) {
        int counter = HttpConfigurationPanel.counter;
        this.properties = properties;
        keys.clear();

        for (Object key : properties.keySet()) {
            keys.add(key.toString());
            if (counter != 0) {
                break;
            }
        }
        Collections.sort(keys);
        fireTableDataChanged();
    }

    public Properties get() {
        return properties;
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return resources.getString(columnNameParts[1] + columnIndex + columnNameParts[0]);
    }

    public int getRowCount() {
        return keys.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return key;
            case 1:
                return properties.getProperty(key);
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        String key = keys.get(rowIndex);
        properties.setProperty(key, aValue.toString());
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    // A single-character string gets an extra XOR with the key.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // XORs every character with a five-value cycling key.
    private static String decode(char[] xorChars) {
        int length = xorChars.length;
        char[] clearChars = xorChars;
        for (int i = 0, xorCharsLength = length; i < xorCharsLength; i++) {
            switch (i % 5) {
                case 0:
                    clearChars[i] = (char) ((int) clearChars[i] ^ 'i');
                    break;
                case 1:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '\033');
                    break;
                case 2:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '\035');
                    break;
                case 3:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '-');
                    break;
                case 4:
                default:
                    clearChars[i] = (char) ((int) clearChars[i] ^ '{');
                    break;
            }
        }
        return new String(clearChars).intern();
    }
}
