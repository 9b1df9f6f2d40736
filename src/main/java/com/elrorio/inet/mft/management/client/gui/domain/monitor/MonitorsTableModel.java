/*
 * Swing table model that shows a list of DirectoryMonitor rows in eight localized columns. The
 * model owns the list; each mutator (set, add, the row set, remove, moveUp, moveDown) edits it and
 * then calls fireTableDataChanged, so attached views redraw the whole table. getValueAt maps each
 * column index to one monitor property: it divides the timeout by 1000 and formats the quota as a
 * used/total string, with both values divided by QUOTA_FACTOR. Column headers and the quota text
 * are resolved through StringResource with the shared EventContext.
 */
package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class MonitorsTableModel extends AbstractTableModel implements RowList {


    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private static final String QUOTA_VALUE = "MonitorsTableModel.QUOTA_VALUE";
    /**
     * Column header resource keys; their order must match the case numbers in getValueAt, and the
     * array length sets getColumnCount.
     */
    private static final String[] COLUMNS = new String[] {
        "MonitorsTableModel.NAME_LABEL",
        "MonitorsTableModel.PATH_LABEL",
        "MonitorsTableModel.TIMEOUT_LABEL",
        "MonitorsTableModel.QUOTA_LABEL",
        "MonitorsTableModel.MONITOR_ADD_LABEL",
        "MonitorsTableModel.MONITOR_CHANGE_LABEL",
        "MonitorsTableModel.MONITOR_DELETE_LABEL",
        "MonitorsTableModel.MONITOR_RECURSIVELY_LABEL"
    };

    /**
     * Divisor applied to both quota values: 1024 * 1024 = 1048576, so a value of 5242880 is shown
     * as 5.
     */
    private static final long QUOTA_FACTOR = 1024 * 1024;

   
    //--------------------------------------------------------------------
    // Final Fields
    //--------------------------------------------------------------------

    private final EventContext context;
    /**
     * Raw list that holds only DirectoryMonitor instances; the casts in get rely on this.
     */
    private final List rows;


    //--------------------------------------------------------------------
    // Construction
    //--------------------------------------------------------------------

    public MonitorsTableModel(EventContext context, DirectoryMonitor[] monitors) {
        Assert.notNull(context);
        this.context = context;

        // The list must exist before set runs, since set clears and fills it; a null monitors
        // array throws from Arrays.asList.
        rows = new ArrayList();
        set(monitors);
    }


    //--------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------

    public DirectoryMonitor[] get() {
        // Returns a new array, so callers changing its slots do not change the rows, although the
        // monitors themselves are shared.
        return (DirectoryMonitor[])rows.toArray(new DirectoryMonitor[rows.size()]);
    }

    /**
     * Replaces all rows in the array's order; unlike add and the row set, it does not check
     * elements for null.
     */
    public void set(DirectoryMonitor[] monitors) {
        rows.clear();
        rows.addAll(Arrays.asList(monitors));
        fireTableDataChanged();
    }

    public DirectoryMonitor get(int row) {
        return (DirectoryMonitor)rows.get(row);
    }

    public void add(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        rows.add(monitor);

        fireTableDataChanged();
    }

    public void set(int row, DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        // rows.set throws IndexOutOfBoundsException for a row outside 0..size-1, before any event
        // fires.
        rows.set(row, monitor);

        fireTableDataChanged();
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableDataChanged();
    }

    /**
     * Uses DirectoryMonitor.equals; NewMonitorAction relies on this to reject duplicate monitors.
     */
    public boolean contains(DirectoryMonitor monitor) {
        return rows.contains(monitor);
    }

    /**
     * Removes the row and reinserts it one place higher, so row 2 becomes 1. Row 0 is returned
     * unchanged and fires no event, so callers can reselect the returned index in both cases.
     */
    public int moveUp(int row) {
        if (row > 0) {
            int updatedRow = row - 1;
            rows.add(updatedRow, rows.remove(row));
            fireTableDataChanged();
            return updatedRow;
        }

        return row;
    }

    public int moveDown(int row) {
        // The last row cannot move down: with 4 rows, moveDown(2) returns 3, and moveDown(3)
        // returns 3 with no change.
        if (row < getRowCount() - 1) {
            int updatedRow = row + 1;
            rows.add(updatedRow, rows.remove(row));
            fireTableDataChanged();
            return updatedRow;
        }

        return row;
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row, int column) {
        DirectoryMonitor monitor = get(row);

        switch (column) {
            case 0: {
                return monitor.getName();
            }
            case 1: {
                return monitor.getPathname();
            }
            case 2: {
                // Integer division truncates, so a timeout of 90500 is shown as 90.
                return new Long(monitor.getTimeout() / 1000);
            }
            case 3: {
                // Null when the monitor has no quota, leaving the cell empty.
                return getQuotaValue(monitor);
            }
            case 4: {
                return monitor.getMonitorAdding();
            }
            case 5: {
                return monitor.getMonitorChanging();
            }
            case 6: {
                return monitor.getMonitorDeleting();
            }
            case 7: {
                return monitor.getMonitorRecursively();
            }
            // Any column outside 0..7 throws.
            default: {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    public String getColumnName(int column) {
        // The header text is resolved again on each call rather than cached.
        return new StringResource(context, COLUMNS[column]).toString();
    }

    private Object getQuotaValue(DirectoryMonitor monitor) {
        DirectoryQuota quota = monitor.getQuota();
        if (quota == null) {
            return null;
        }

        // Both values are truncated: 1572864 is shown as 1, and anything below 1048576 as 0.
        Long used = new Long(quota.getCurrentValue() / QUOTA_FACTOR);
        Long total = new Long(quota.getValue() / QUOTA_FACTOR);

        // used and total fill the arguments of the QUOTA_VALUE resource pattern, in that order.
        return new StringResource(context, QUOTA_VALUE, new Object[] {used, total}).toString();
    }
}
