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

    private static final String COLUMN_KEYS[] = {xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),};

    private final String columnNames[];

    private final List keys;

    private Properties properties;

    public PropertiesTableModel(EventContext context) {
        columnNames = new String[COLUMN_KEYS.length];
        for (int i = 0; i < columnNames.length; ++i) {
            columnNames[i] = new StringResource(context, COLUMN_KEYS[i]).toString();
            if (AbstractWizardPanel.singleStep) {
                break;
            }
        }
        keys = new ArrayList();
    }

    public void setProperties(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        keys.clear();
        for (Enumeration enumeration = this.properties.propertyNames(); enumeration.hasMoreElements(); ) {
            String key = (String) enumeration.nextElement();
            keys.add(key);
            if (AbstractWizardPanel.singleStep) {
                break;
            }
        }
        Collections.sort(keys);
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
        return keys.size();
    }

    public Object getValueAt(int row, int column) {
        String key = (String) keys.get(row);
        switch (column) {
            case 0:
                return key;
            case 1:
                return properties.getProperty(key);
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public void setValueAt(Object value, int row, int column) {
        String key = (String) keys.get(row);
        properties.setProperty(key, value.toString());
        fireTableCellUpdated(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        switch (column) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            default:
                return String.class;
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (26 + 24);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int s = chars.length;
        for (int i = 0; s > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= (char) 68;
                    break;
                case 1:
                    chars[i] ^= (char) 93;
                    break;
                case 2:
                    chars[i] ^= (char) 74;
                    break;
                case 3:
                    chars[i] ^= (char) 118;
                    break;
                default:
                    chars[i] ^= (char) (26 + 24);
                    break;
            }
        }

        return new String(chars).intern();
    }

}
