/*
 * Table model for the IP access rules table, with one row per IPAccessRule in list order. Its
 * three columns are the mask, the reason and a localized allowed or denied label. Column titles
 * and status labels are resolved once in the constructor. Each change edits or replaces the list
 * and then fires a full data-changed event. moveUp and moveDown return the row's new index so a
 * caller can track it.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccessRulesTableModel extends AbstractTableModel implements RowList {

    private static final String[] COLUMNS = new String[] {"label.rule_mask", "label.rule_reason",
            "label.rule_status"};
    private static final String ALLOWED = "label.rule_allowed";
    private static final String DENIED = "label.rule_denied";

    /**
     * Localized column titles, index-aligned with COLUMNS.
     */
    private final String[] names;
    /**
     * Raw list of IPAccessRule elements, cast back on every read; list order is row order.
     */
    private final List rows;
    private final String allowed;
    private final String denied;

    public AccessRulesTableModel(EventContext context, IPAccessRule[] rowList) {
        names = new String[COLUMNS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = new StringResource(context, COLUMNS[i]).toString();
        }
        rows = new ArrayList();
        allowed = new StringResource(context, ALLOWED).toString();
        denied = new StringResource(context, DENIED).toString();
        set(rowList);
    }

    public IPAccessRule[] get() {
        return (IPAccessRule[]) rows.toArray(new IPAccessRule[rows.size()]);
    }

    public void set(IPAccessRule[] rowList) {
        rows.clear();
        // The given array's elements are copied into the list, so later changes to that array do
        // not reach the model.
        rows.addAll(Arrays.asList(rowList));
        // A full data-changed event makes a JTable rebuild its rows and clear its selection.
        fireTableDataChanged();
    }

    public IPAccessRule get(int index) {
        return (IPAccessRule) rows.get(index);
    }

    public void add(IPAccessRule row) {
        rows.add(row);
        fireTableDataChanged();
    }

    public void set(int index, IPAccessRule row) {
        rows.set(index, row);
        fireTableDataChanged();
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    public boolean contains(IPAccessRule row) {
        return rows.contains(row);
    }

    public int moveUp(int row) {
        if (row > 0) {
            int index = row - 1;
            // Example: row 2 is removed and reinserted at 1, and 1 is returned. Row 0 is returned
            // unchanged, with no event.
            rows.add(index, rows.remove(row));
            fireTableDataChanged();
            return index;
        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int index = row + 1;
            // Example with 3 rows: row 0 is removed, leaving 2 rows, and reinserted at index 1.
            // The last row is returned as it is.
            rows.add(index, rows.remove(row));
            fireTableDataChanged();
            return index;
        } else {
            return row;
        }
    }

    public int getColumnCount() {
        return names.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        IPAccessRule accessRule = get(row);
        switch (column) {
            case 0 :
                return accessRule.getAddressMask();
            case 1 :
                return accessRule.getReason();
            case 2 :
                return accessRule.isAllowed() ? allowed : denied;
            default :
                // Only columns 0 to 2 exist, matching COLUMNS.
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return names[column];
    }

}
