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

final class DirectoryMonitorTableModel extends AbstractTableModel implements RowList{
    private static final String quotaFormat;
    private static final String[] columnNames;
    private static final long BYTES_PER_MEGABYTE;
    private final EventContext context;
    private final List monitors;

    public DirectoryMonitorTableModel(EventContext context,
                                      DirectoryMonitor[] monitors) {
        Assert.notNull(context);

        this.context = context;
        this.monitors = new ArrayList();

        this.setMonitors(monitors);
    }
    
    public DirectoryMonitor[] getMonitors() {
        return (DirectoryMonitor[]) this.monitors
                .toArray(new DirectoryMonitor[this.monitors.size()]);
    }
    
    public void setMonitors(DirectoryMonitor[] monitors) {
        this.monitors.clear();
        this.monitors.addAll(Arrays.asList(monitors));
        this.fireTableDataChanged();
    }
    
    public DirectoryMonitor getMonitor(int rowIndex) {
        return (DirectoryMonitor) this.monitors.get(rowIndex);
    }
    
    public void addMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);

        this.monitors.add(monitor);
        this.fireTableDataChanged();
    }
    
    public void setMonitorAt(int rowIndex, DirectoryMonitor monitor) {
        Assert.notNull(monitor);

        this.monitors.set(rowIndex, monitor);
        this.fireTableDataChanged();
    }
    
    public void removeMonitorAt(int rowIndex) {
        this.monitors.remove(rowIndex);
        this.fireTableDataChanged();
    }
    
    public boolean containsMonitor(DirectoryMonitor monitor) {
        return this.monitors.contains(monitor);
    }

    public int moveUp(int rowIndex) {
        if (rowIndex > 0) {
            this.monitors.add(rowIndex - 1, this.monitors.remove(rowIndex));
            this.fireTableDataChanged();
            return rowIndex - 1;
        }
        
        return rowIndex;
    }
    
    public int moveDown(int rowIndex) {
        if (rowIndex < this.getRowCount() - 1) {
            this.monitors.add(rowIndex + 1, this.monitors.remove(rowIndex));
            this.fireTableDataChanged();
            return rowIndex + 1;
        }
        
        return rowIndex;
    }
    

    public int getColumnCount() {
        return DirectoryMonitorTableModel.columnNames.length;
    }
    
    public int getRowCount() {
        return this.monitors.size();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex) {
        DirectoryMonitor monitor = this.getMonitor(rowIndex);

        switch (columnIndex) {
            case 0:
                return monitor.getName();
            case 1:
                return monitor.getPathname();
            case 2:
                return new Long(monitor.getTimeout() / 1000);
            case 3:
                return this.formatQuota(monitor);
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

    
    public String getColumnName(int columnIndex) {
        return new StringResource(this.context, DirectoryMonitorTableModel.columnNames[columnIndex])
                .toString();
    }

    private Object formatQuota(DirectoryMonitor monitor) {
        DirectoryQuota quota = monitor.getQuota();
        if (quota == null) {
            return null;
        }

        return new StringResource(this.context, quotaFormat, new Object[] {
                new Long(quota.getCurrentValue()/ BYTES_PER_MEGABYTE),
                new Long(quota.getValue()/ BYTES_PER_MEGABYTE) }).toString();
    }
    
    
    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 23;
        }
        return chars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] enc) {
        int i = 0;
        int n = enc.length;
        char[] chs = enc;
        for (int j = 0; j < (n = chs.length); j++) {
            char c = chs[j];
            int xor;
            switch (j % 5) {
                case 0:
                    xor = 123;
                    break;
                case 1:
                    xor = 8;
                    break;
                case 2:
                    xor = 19;
                    break;
                case 3:
                    xor = 111;
                    break;
                default:
                    xor = 23;
                    break;
            }
            c = (char) (c ^ xor);
            chs[i] = c;
            ++i;
        }
        String res = new String(chs);
        return res.intern();
    }

    static {
        quotaFormat = decodeString(encodeChars(""));
        columnNames = new String[] { decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
                decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")) };
        BYTES_PER_MEGABYTE = 0x100000;
    }
}
