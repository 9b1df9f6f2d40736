/*
 * Holds the rules as an ordered list and shows each one in three localized columns: mask, reason
 * and allowed or denied status. Every change goes through set, add, remove or the move methods,
 * and each fires a full data-changed event so the table redraws. moveUp and moveDown return the
 * row's resulting index.
 */
package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class AccessRulesTableModel extends AbstractTableModel implements RowList {

    private static final String[] COLUMNS = { "label.rule_mask", "label.rule_reason", "label.rule_status" };

    private static final String ALLOWED = "label.rule_allowed";
    private static final String DENIED = "label.rule_denied";

    private final String[] names = new String[COLUMNS.length];
    private final List rows;
    private final String allowed;
    private final String denied;

    public AccessRulesTableModel(EventContext context, IPAccessRule[] rules) {
        for (int i = 0; i < names.length; i++) {
            names[i] = new StringResource(context, COLUMNS[i]).toString();
        }
        // The status texts are resolved once here rather than for every cell. The list must exist
        // before the final set call fills it and fires the event.
        rows = new ArrayList();
        allowed = new StringResource(context, ALLOWED).toString();
        denied = new StringResource(context, DENIED).toString();
        set(rules);
    }

    /**
     * Returns a new array on each call, so changing it does not touch the rows.
     */
    public IPAccessRule[] get() {
        return (IPAccessRule[]) rows.toArray(new IPAccessRule[rows.size()]);
    }

    /**
     * Only the array's elements are kept, in their order; the array itself is not stored.
     */
    public void set(IPAccessRule[] set) {
        rows.clear();
        rows.addAll(Arrays.asList(set));
        fireTableDataChanged();
    }

    public IPAccessRule get(int index) {
        return (IPAccessRule) rows.get(index);
    }

    public void add(IPAccessRule rule) {
        rows.add(rule);
        fireTableDataChanged();
    }

    public void set(int index, IPAccessRule element) {
        rows.set(index, element);
        fireTableDataChanged();
    }

    public void remove(int index) {
        rows.remove(index);
        fireTableDataChanged();
    }

    /**
     * Matching uses IPAccessRule.equals, so an equal rule counts even when it is a different
     * instance.
     */
    public boolean contains(IPAccessRule rule) {
        return rows.contains(rule);
    }

    /**
     * Example: index 3 is removed and reinserted at 2, and 2 is returned. Row 0 stays where it is,
     * 0 comes back, and no event fires.
     */
    public int moveUp(int index) {
        if (index > 0) {
            int target = index - 1;
            rows.add(target, rows.remove(index));
            fireTableDataChanged();
            return target;
        } else {
            return index;
        }
    }

    /**
     * With 5 rows, index 2 moves to 3; the last index, 4, is returned unchanged.
     */
    public int moveDown(int index) {
        if (index < getRowCount() - 1) {
            int target = index + 1;
            rows.add(target, rows.remove(index));
            fireTableDataChanged();
            return target;
        } else {
            return index;
        }
    }

    public int getColumnCount() {
        return names.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * Column 2 turns the boolean status into the localized text. Any column outside 0 to 2 throws.
     */
    public Object getValueAt(int row, int column) {
        IPAccessRule entry = get(row);
        switch (column) {
            case 0:
                return entry.getAddressMask();
            case 1:
                return entry.getReason();
            case 2:
                return entry.isAllowed() ? allowed : denied;
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int index) {
        return names[index];
    }

}
