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

final class DirectoryMonitorStore extends AbstractTableModel implements RowList
{
    private static final String quotaFormat;
    private static final String[] columnNames;
    private static final long megabyte = 1048576;
    
    private final EventContext context;
    private final List monitors;
    
    static {
        quotaFormat = xorDecode(toKeyChars(""));
        columnNames = new String[] { xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")), 
                xorDecode(toKeyChars("")) };
    }
    
    public DirectoryMonitorStore(EventContext context, DirectoryMonitor[] monitors)
    {
        super();
        Assert.notNull(context);
        this.context = context;
        this.monitors = new ArrayList();
        setMonitors(monitors);
    }
    
    public DirectoryMonitor[] getMonitors()
    {
        return (DirectoryMonitor[])monitors.toArray(new DirectoryMonitor[monitors.size()]);
    }
    
    public void setMonitors(DirectoryMonitor[] monitors)
    {
        this.monitors.clear();
        this.monitors.addAll(Arrays.asList(monitors));
        fireTableDataChanged();
    }
    
    public DirectoryMonitor getMonitor(int index)
    {
        return (DirectoryMonitor)monitors.get(index);
    }
    
    public void addMonitor(DirectoryMonitor monitor)
    {
        Assert.notNull(monitor);
        monitors.add(monitor);
        fireTableDataChanged();
    }
    
    public void setMonitor(int index, DirectoryMonitor monitor)
    {
        Assert.notNull(monitor);
        monitors.set(index, monitor);
        fireTableDataChanged();
    }
    
    public void removeMonitor(int index)
    {
        monitors.remove(index);
        fireTableDataChanged();
    }
    
    public boolean containsMonitor(DirectoryMonitor monitor)
    {
        return monitors.contains(monitor);
    }
    
    public int moveUp(int selectedRow)
    {
        if (selectedRow > 0)
        {
            final int row = selectedRow - 1;
            monitors.add(row, monitors.remove(selectedRow));
            fireTableDataChanged();
            return row;
        }
        else
            return selectedRow;
    }
    
    public int moveDown(int selectedRow)
    {
        if (selectedRow < getRowCount() - 1)
        {
            final int row = selectedRow + 1;
            monitors.add(row, monitors.remove(selectedRow));
            fireTableDataChanged();
            return row;
        }
        else
            return selectedRow;
    }

    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    public int getRowCount()
    {
        return monitors.size();
    }
    
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        DirectoryMonitor m = getMonitor(rowIndex);
        switch(columnIndex)
        {
            case 0:
                return m.getName();
            case 1:
                return m.getPathname();
            case 2:
                return new Long(m.getTimeout() / 1000);
            case 3:
                return formatQuota(m);
            case 4:
                return m.getOwner();
            case 5:
                return m.getMonitorAdding();
            case 6:
                return m.getMonitorChanging();
            case 7:
                return m.getMonitorDeleting();
            case 8:
                return m.getMonitorRecursively();
            default:
                throw new IndexOutOfBoundsException();
        }
    }
    
    @Override
	public String getColumnName(int column)
    {
        String name = columnNames[column];
        return new StringResource(context, name).toString();
    }
    
    private Object formatQuota(DirectoryMonitor m)
    {
        DirectoryQuota quota = m.getQuota();
        if (quota == null)
            return null;
        else
        {
            Object currValue = new Long(quota.getCurrentValue() / megabyte);
            Object limValue = new Long(quota.getValue() / megabyte);
            return new StringResource(context, quotaFormat, new Object[] {currValue, limValue}).toString();
        }
    }

	private static char[] toKeyChars(String key) {
		char[] result = key.toCharArray();
		if (result.length < 2) {
			result[0] = (char) (result[0] ^ (char) 72);
		}
		return result;
	}

	// XOR-decodes an encoded string constant with a five-character key.
	private static String xorDecode(char[] s) {
		for (int i = 0, limit = s.length; i < limit; i++) {
			char key;
			switch (i % 5) {
			case 4:
				key = 0x48;
				break;
			case 1:
				key = 0x1C;
				break;
			case 0:
				key = 0x04;
				break;
			case 3:
				key = 0x68;
				break;
			default:
				key = 0x57;
			}
			s[i] ^= key;
		}
		return new String(s).intern();
	}

}
