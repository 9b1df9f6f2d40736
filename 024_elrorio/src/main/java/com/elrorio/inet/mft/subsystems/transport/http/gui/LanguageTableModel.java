package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {

    private final Resources resources = new Resources(resourceKeys[2]);

    private final List<String> keys = CollectionTools.newLinkedList();

    private Properties properties;

    private static final String[] resourceKeys = new String[] {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    public void set(Properties properties) {
        boolean debug = HttpConfigurationPanel.debugFlag;
        this.properties = properties;
        keys.clear();
        for (Object key : properties.keySet()) {
            keys.add(key.toString());
            if (debug) break;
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
        return resources.getString(resourceKeys[1] + columnIndex +resourceKeys[0]);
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

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '=');
        }
        return chars;
    }

    // Decodes an obfuscated string by XOR with a rotating five-char key
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ "D\u001eSD=".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
