/*
 * Swing table model holding driver class names as an ordered list, with one row per name in a
 * single column. Each mutating method changes the list and then fires a full data-changed event,
 * which redraws the table and clears its selection. moveUp and moveDown return the row's new
 * index. set(int, String) inserts at an index rather than replacing, and the delete and edit
 * actions use this to put back a row they removed earlier.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class DBDriversTableModel extends AbstractTableModel implements RowList {

    private static final String[] COLUMNS = new String[] {
        "DBDriversTableModel.COLUMNS.0"
    };

    private final String[] names;
    private final List rows;

    public DBDriversTableModel(EventContext context, String[] drivers) {
        // Column headers are resolved once from resource keys, and getColumnCount follows the
        // number of keys in COLUMNS.
        names = new String[COLUMNS.length];
        for (int i = 0; i < names.length; ++i) {
            names[i] = new StringResource(context, COLUMNS[i]).toString();
        }
        rows = new ArrayList();
        set(drivers);
    }

    public String[] get() {
        // toArray fills a new array, so changing the returned array does not alter the rows.
        return (String[])rows.toArray(new String[rows.size()]);
    }

    public void set(String[] drivers) {
        rows.clear();
        // Replaces all rows. A null array makes Arrays.asList throw after the list has already
        // been cleared.
        rows.addAll(Arrays.asList(drivers));
        fireTableDataChanged();
    }

    public String get(int index) {
        return (String)rows.get(index);
    }

    public void add(String driver) {
        rows.add(driver);
        fireTableDataChanged();
    }

    public void set(int index, String driver) {
        // Inserts and shifts later rows down by one. An index equal to the row count appends.
        rows.add(index, driver);
        fireTableDataChanged();
    }

    public String remove(int index) {
        final String driver = (String)rows.remove(index);
        fireTableDataChanged();
        return driver;
    }

    public boolean contains(String driver) {
        return rows.contains(driver);
    }

    public int moveUp(int index) {
        // Example: for rows a, b, c and index 2, c is removed and reinserted at 1, giving a, c, b
        // and returning 1. Index 0 is left in place and returned as is.
        if (index > 0) {
            final int upIndex = index - 1;
            rows.add(upIndex, rows.remove(index));
            fireTableDataChanged();
            return upIndex;
        }
        return index;
    }

    public int moveDown(int index) {
        // The last row, at index size-1, cannot move and returns its own index.
        if (index < (getRowCount() - 1)) {
            final int downIndex = index + 1;
            rows.add(downIndex, rows.remove(index));
            fireTableDataChanged();
            return downIndex;
        }
        return index;
    }

    public int getColumnCount() {
        return names.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        final String value = get(rowIndex);
        switch(columnIndex) {
            case 0: return value;
            default:
                // Only column 0 exists, matching the single entry in COLUMNS.
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int columnIndex) {
        return names[columnIndex];
    }
}
