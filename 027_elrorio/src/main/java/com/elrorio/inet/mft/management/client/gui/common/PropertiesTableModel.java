package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class PropertiesTableModel extends AbstractTableModel {

    private final String[] columnNames = new String[columnKeys.length];
    private final List rowKeys;
    private Properties properties;

    public PropertiesTableModel(EventContext context) {
        for (int i = 0; i < columnNames.length; ++i) {
            columnNames[i] = new StringResource(context, columnKeys[i]).toString();
        }
        rowKeys = new ArrayList();
    }

    public void setProperties(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        rowKeys.clear();
        Enumeration keys = this.properties.propertyNames();
        while (keys.hasMoreElements()) {
            rowKeys.add((String) keys.nextElement());
        }
        Collections.sort(rowKeys);
        fireTableDataChanged();
    }

    public Properties getProperties() {
        return properties;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return rowKeys.size();
    }

    public Object getValueAt(int row, int column) {
        String key = (String) rowKeys.get(row);
        switch (column) {
        case 0:
            return key;
        case 1:
            return properties.getProperty(key);
        }
        throw new IndexOutOfBoundsException();
    }

    public void setValueAt(Object value, int row, int column) {
        String key = (String) rowKeys.get(row);
        properties.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public Class getColumnClass(int column) {
        return String.class;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i) {

            int xorByte;
            switch (i % 5) {
            case 0:
                xorByte = 0x6B;
                break;
            case 1:
                xorByte = 0x12;
                break;
            case 2:
                xorByte = 0x10;
                break;
            case 3:
                xorByte = 0x45;
                break;
            default:
                xorByte = 0x19;
                break;
            }

            chars[i] = ((char) (chars[i] ^ xorByte));
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static final String[] columnKeys = {
    xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

}
