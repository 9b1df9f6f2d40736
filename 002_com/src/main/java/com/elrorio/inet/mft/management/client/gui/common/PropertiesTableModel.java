/*
 * Shows a Properties object as a two-column Swing table of keys and their values, where only the
 * value column can be edited. set copies the property names into a sorted key list and fires a
 * full data change. getValueAt and setValueAt find each row's key through that list, so rows keep
 * the order captured at the last set call. Edits are written straight into the held Properties
 * object.
 */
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

    private static final String[] COLUMNS = {
        "WebResourcesTableModel.NAME",
        "WebResourcesTableModel.VALUE"
    };

    private final String[] names = new String[COLUMNS.length];
    /**
     * Row r shows keys.get(r). The list stays empty until set is first called, so the table has no
     * rows before then.
     */
    private final List keys;
    private Properties properties;

    public PropertiesTableModel(EventContext context) {
        for (int i = 0; i < names.length; i++) {
            names[i] = new StringResource(context, COLUMNS[i]).toString();
        }
        keys = new ArrayList();
    }

    public void set(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
        keys.clear();
        // propertyNames also yields keys that exist only in the Properties defaults, so those rows
        // appear too.
        for (Enumeration e = this.properties.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            keys.add(key);
        }
        // Sorting fixes the row order, e.g. keys b, a, c are shown as rows a, b, c.
        Collections.sort(keys);
        fireTableDataChanged();
    }
    
    public Properties get() {
        return properties;
    }

    public int getColumnCount() {
        return names.length;
    }

    public String getColumnName(int index) {
        return names[index];
    }

    public int getRowCount() {
        return keys.size();
    }

    public Object getValueAt(int r, int c) {
        String key = (String)keys.get(r);
        switch (c) {
        case 0:
            return key;
        case 1:
            // getProperty falls back to the defaults, so a key that exists only there still shows
            // its value.
            return properties.getProperty(key);
        default:
            throw new IndexOutOfBoundsException();
        }
    }

    public void setValueAt(Object value, int r, int c) {
        String key = (String)keys.get(r);
        // The edit goes into the same Properties object that was passed to set, so the caller sees
        // it. The key list is unchanged, so the row keeps its place.
        properties.setProperty(key, value.toString());
        fireTableCellUpdated(r, c);
    }

    /**
     * Only the value column is editable, so Swing editing sends setValueAt only for column 1.
     */
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

}
