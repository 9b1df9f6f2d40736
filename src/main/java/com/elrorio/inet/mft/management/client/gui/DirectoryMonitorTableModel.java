package com.elrorio.inet.mft.management.client.gui;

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

final class DirectoryMonitorTableModel extends AbstractTableModel implements RowList {

    private static final String quotaFormat = maskedToString(toMaskedChars(""));

    private static final String[] columnNames = new String[] {
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
        maskedToString(toMaskedChars("")),
    };

    private static final long MEGABYTE = 1024 * 1024;

    private final EventContext context;
    private final List monitors;

    public DirectoryMonitorTableModel(EventContext context, DirectoryMonitor[] values) {
        Assert.notNull(context);
        this.context = context;
        monitors = new ArrayList();
        setMonitors(values);
    }

    public DirectoryMonitor[] getMonitors() {
        return (DirectoryMonitor[]) monitors.toArray(new DirectoryMonitor[monitors.size()]);
    }

    public void setMonitors(DirectoryMonitor[] values) {
        monitors.clear();
        monitors.addAll(Arrays.asList(values));
        fireTableDataChanged();
    }

    public DirectoryMonitor getMonitor(int selectedRow) {
        return (DirectoryMonitor) monitors.get(selectedRow);
    }

    public void addMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        monitors.add(monitor);
        fireTableDataChanged();
    }

    public void setMonitor(int selectedRow, DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        monitors.set(selectedRow, monitor);
        fireTableDataChanged();
    }

    public void removeMonitor(int selectedRow) {
        monitors.remove(selectedRow);
        fireTableDataChanged();
    }
    
    public boolean containsMonitor(DirectoryMonitor monitor) {
        return monitors.contains(monitor);
    }

    public int moveUp(int rowIndex) {
        int newIndex = rowIndex > 0 ? rowIndex - 1: rowIndex;
        if (rowIndex > 0) {
            monitors.add(newIndex, monitors.remove(rowIndex));
            fireTableDataChanged();
        }
        return newIndex;
    }

    public int moveDown(int rowIndex) {
        int newIndex = rowIndex < getRowCount() - 1 ? rowIndex + 1: rowIndex;
        if (rowIndex < getRowCount() - 1) {
            monitors.add(newIndex, monitors.remove(rowIndex));
            fireTableDataChanged();
        }
        return newIndex;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return monitors.size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DirectoryMonitor monitor = getMonitor(rowIndex);
        switch (columnIndex) {
            case 0: return monitor.getName();
            case 1: return monitor.getPathname();
            case 2: return new Long(monitor.getTimeout() / 1000);
            case 3: return getQuotaText(monitor);
            case 4: return monitor.getOwner();
            case 5: return monitor.getMonitorAdding();
            case 6: return monitor.getMonitorChanging();
            case 7: return monitor.getMonitorDeleting();
            case 8: return monitor.getMonitorRecursively();
            default: throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        return new StringResource(context, columnNames[columnIndex]).toString();
    }

    private Object getQuotaText(DirectoryMonitor monitor) {

        DirectoryQuota quota = monitor.getQuota();
        if (quota == null) {
            return null;
        }

        Long current = new Long(quota.getCurrentValue() / MEGABYTE);
        Long quotaValue = new Long(quota.getValue() / MEGABYTE);
        
        return new StringResource(context, quotaFormat, new Object[]{current, quotaValue}).toString();
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String maskedToString(final char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 12; break;
                case 1: key = 47; break;
                case 2: key = 16; break;
                case 3: key = 116; break;
                default: key = 57; break;
            }
            xorChars[i] ^= key;
        }
        return new String(xorChars).intern();
    }

}
