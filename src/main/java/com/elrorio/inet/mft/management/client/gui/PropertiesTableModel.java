package com.elrorio.inet.mft.management.client.gui;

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

    private static final String columnKeys[] = {
        decode(toXorChars("")),
        decode(toXorChars("")),
    };

    private final String columnNames[];
    private final List rows;

    private Properties properties;

    public PropertiesTableModel(EventContext ctx) {
        super();
        boolean nodes = TabbedContentPanel.changed;

        columnNames = new String[columnKeys.length];
        int i = 0;
        while (i < columnNames.length) {
            columnNames[i] = new StringResource(ctx, columnKeys[i]).toString();
            i++;

            if (nodes) {
                break;
            }
        }

        rows = new ArrayList();
    }

    public void setProperties(Properties properties) {
        boolean nodes = TabbedContentPanel.changed;

        Assert.notNull(properties);

        this.properties = properties;
        this.rows.clear();

        Enumeration e = this.properties.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            this.rows.add(name);

            if (nodes) {
                break;
            }
        }

        Collections.sort(rows);
        fireTableDataChanged();
    }

    public Properties getProperties() {
        return properties;
    }

    // -----------------------------------------------
    // TableModel Implementation
    // -----------------------------------------------

    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object result;

        String nameKey = (String) rows.get(rowIndex);

        switch (columnIndex) {
            case 0:
                result = nameKey;
                break;

            case 1:
                String value = properties.getProperty(nameKey);
                result = value;
                break;

            default:
                throw new IndexOutOfBoundsException();
        }

        return result;
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        String key = (String) rows.get(rowIndex);
        properties.setProperty(key, value.toString());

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

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            char c = chars[0];

            c ^= 90;

            chars[0] = c;
        }

        return chars;
    }

    private static String decode(char chars[]) {
        int i = chars.length;
        char c1[] = chars;

        for(int n = 0; n < i; n = (n+1)) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 90;
                    break;
            }
            c1[n] = (char) (c1[n] ^ key);
        }

        return new String(c1).intern();
    }
}
