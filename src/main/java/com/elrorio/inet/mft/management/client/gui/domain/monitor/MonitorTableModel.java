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

    private static final String quotaFormat = unscramble(scrambleChars(""));

    private static final String columnNames[] = {unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))};

    private static final long bytesPerMegabyte = 1024 * 1024;

    private final EventContext context;

    private final List monitors;

    public MonitorTableModel(EventContext context, DirectoryMonitor monitors[]) {
        Assert.notNull(context);
        this.context = context;
        this.monitors = new ArrayList();
        setMonitors(monitors);
    }

    public DirectoryMonitor[] getMonitors() {
        return (DirectoryMonitor[])monitors.toArray(new DirectoryMonitor[monitors.size()]);
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        this.monitors.clear();
        this.monitors.addAll(Arrays.asList(monitors));
        fireTableDataChanged();
    }

    public DirectoryMonitor getMonitor(int row) {
        return (DirectoryMonitor)monitors.get(row);
    }

    public void addMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        monitors.add(monitor);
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
            row--;
            monitors.add(row, monitors.remove(row + 1));
            fireTableDataChanged();
        }
        return row;
    }

    public int moveDown(int row) {
        if (row < getRowCount() - 1) {
            row++;
            monitors.add(row, monitors.remove(row - 1));
            fireTableDataChanged();
        }
        return row;
    }

    public int getColumnCount() {
        return columnNames.length;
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
                return new Long(monitor.getTimeout() / 1000L);
            case 3:
                return formatQuota(monitor);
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
        return new StringResource(context, columnNames[column]).toString();
    }

    private Object formatQuota(DirectoryMonitor monitor) {
        DirectoryQuota quota = monitor.getQuota();
        if (quota == null) {
            return null;
        } else {
            Long usage = new Long(quota.getCurrentValue() / bytesPerMegabyte);
            Long size = new Long(quota.getValue() / bytesPerMegabyte);
            return new StringResource(context, quotaFormat, new Object[]{usage, size}).toString();
        }
    }

    
// ------- decoding of the obfuscated string constants -------
        private static char[] scrambleChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 10);
        }

        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            int mask = 10;

            switch(i % 5) {
                case 0: mask = 'W'; break;
                case 1: mask = '|'; break;
                case 2: mask = 'J'; break;
                case 3: mask = 'p'; break;
            }

            chars[i] = (char)(chars[i] ^ mask);
        }

        return new String(chars).intern();
    }


}
