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

final class MonitorTableModel extends AbstractTableModel implements RowList {

    private static final String quotaFormat = decodeString(xorChars(""));
    private static final String[] columnKeys = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),
        decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")),};

    private static final long BYTES_PER_MB = 1024 * 1024;

    private final EventContext context;

    private final List monitors;

    public MonitorTableModel(EventContext context, DirectoryMonitor[] monitors) {
        Assert.notNull(context);

        this.context = context;
        this.monitors = new ArrayList();
        setMonitors(monitors);
    }

    public DirectoryMonitor[] getMonitors() {
        return (DirectoryMonitor[]) monitors.toArray(new DirectoryMonitor[monitors.size()]);
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        this.monitors.clear();
        this.monitors.addAll(Arrays.asList(monitors));
        fireTableDataChanged();
    }

    public DirectoryMonitor getMonitor(int row) {
        return (DirectoryMonitor) monitors.get(row);
    }

    public void addMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);

        this.monitors.add(monitor);
        fireTableDataChanged();
    }

    public void setMonitor(int row, DirectoryMonitor monitor) {
        Assert.notNull(monitor);

        monitors.set(row, monitor);
        fireTableDataChanged();
    }

    public void removeMonitor(int row) {
        monitors.remove(row);
        fireTableDataChanged();
    }

    public boolean containsMonitor(DirectoryMonitor monitor) {
        return monitors.contains(monitor);
    }

    public int moveUp(int row) {
        if (row > 0) {
            int newRow = row - 1;
            monitors.add(newRow, monitors.remove(row));
            fireTableDataChanged();
            return newRow;
        } else {
            return row;
        }
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            int newRow = row + 1;
            monitors.add(newRow, monitors.remove(row));
            fireTableDataChanged();
            return newRow;
        } else {
            return row;
        }
    }

    public int getColumnCount() {
        return columnKeys.length;
    }

    public int getRowCount() {
        return monitors.size();
    }

    public Object getValueAt(int row, int column) {
        DirectoryMonitor monitor = getMonitor(row);

        switch (column) {
        case 0:
            return monitor.getName();
        case 1:
            return monitor.getPathname();
        case 2:
            return new Long(monitor.getTimeout() / 1000);
        case 3:
            return getQuotaText(monitor);
        case 4:
            return monitor.getOwner();
        case 5:
            return monitor.getMonitorAdding();
        case 6:
            return monitor.getMonitorChanging();
        case 7:
            return monitor.getMonitorDeleting();
        case 8:
            return monitor.getMonitorRecursively();

        default:
            throw new IndexOutOfBoundsException();
        }
    }

    public String getColumnName(int column) {
        return new StringResource(context, columnKeys[column]).toString();
    }

    private Object getQuotaText(DirectoryMonitor monitor) {
        DirectoryQuota quota = monitor.getQuota();

        if (quota == null) {
            return null;
        } else {
            Long currentValue = new Long(quota.getCurrentValue() / BYTES_PER_MB);
            Long value = new Long(quota.getValue() / BYTES_PER_MB);
            return new StringResource(context, quotaFormat, new Object[] { currentValue, value }).toString();
        }
    }

    private static char[] xorChars(String _string) {
        char[] __chars = _string.toCharArray();
        if (__chars.length < 2) {
            __chars[0] ^= 0x1D;
        }
        return __chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decodeString(char[] _chars) {
        for (int __i = 0, __len = _chars.length; __i < __len; __i++) {
            _chars[__i] = (char) (_chars[__i] ^ (__i % 5 == 1 ? 0x36
                                                               : __i % 5 == 2 ? 0x1B
                                                                              : __i % 5 == 3 ? 0x60 : __i % 5 == 0 ? 0x5C : 0x1D));
        }
        return new String(_chars).intern();
    }
}
