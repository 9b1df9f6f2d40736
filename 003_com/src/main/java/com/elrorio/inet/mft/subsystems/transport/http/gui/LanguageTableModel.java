package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {

    private final Resources resources;
    private static final String[] resourceKeys = new String[]{
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars(""))
    };
    private final List<String> keys;
    private Properties properties;


    public LanguageTableModel() {
        resources = new Resources(resourceKeys[0]);
        keys = CollectionTools.newLinkedList();
    }

    public void set(Properties properties) {
        int state = HttpConfigurationPanel.stateFlag;
        this.properties = properties;
        keys.clear();
        for (Object key : properties.keySet()) {
            keys.add(key.toString());
            if (state != 0)
                break;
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
    public String getColumnName(int column) {
        return resources.getString(resourceKeys[1] + column + resourceKeys[2]);
    }

    public int getRowCount() {
        return keys.size();
    }

    public Object getValueAt(int row, int column) {
        String key = keys.get(row);
        switch (column) {
            case 0:
                return key;
            case 1:
                return properties.getProperty(key);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        String key = keys.get(row);
        properties.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    @Override
    public boolean isCellEditable(int x, int y) {
        return y == 1;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    // Splits the encoded constant into its characters, adjusting single-character values.
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
