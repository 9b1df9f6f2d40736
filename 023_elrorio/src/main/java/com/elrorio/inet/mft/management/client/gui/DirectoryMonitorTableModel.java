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

final class DirectoryMonitorTableModel
  extends AbstractTableModel
  implements RowList
{
  private static final String quotaFormat = decodeString(
      toXorChars(
        ""));
  private static final String[] columnNames = {
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")), 
    decodeString(toXorChars(
        "")) };
  private static final long MEGABYTE = 1048576L;
  private final EventContext context;
  private final List monitors;
  
  public DirectoryMonitorTableModel(EventContext context, DirectoryMonitor[] monitors)
  {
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
  
  public void replaceMonitor(int index, DirectoryMonitor monitor)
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
  
  public int moveUp(int index)
  {
    if (index > 0)
    {
      int newIndex = index - 1;
      monitors.add(newIndex, monitors.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    return index;
  }
  
  public int moveDown(int index)
  {
    if (index < getRowCount() - 1)
    {
      int newIndex = index + 1;
      monitors.add(newIndex, monitors.remove(index));
      fireTableDataChanged();
      return newIndex;
    }
    return index;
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
    DirectoryMonitor monitor = getMonitor(rowIndex);
    switch (columnIndex)
    {
    case 0: 
      return monitor.getName();
    case 1: 
      return monitor.getPathname();
    case 2: 
      return new Long(monitor.getTimeout() / 1000L);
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
    }
    throw new IndexOutOfBoundsException();
  }
  
  @Override
  public String getColumnName(int index)
  {
    return new StringResource(context, columnNames[index]).toString();
  }
  
  private Object getQuotaText(DirectoryMonitor monitor)
  {
    DirectoryQuota quota = monitor.getQuota();
    if (quota == null) {
      return null;
    }
    Long currentSize = new Long(quota.getCurrentValue() / 1048576L);
    Long quotaValue = new Long(quota.getValue() / 1048576L);
    return new StringResource(context, quotaFormat, new Object[] { currentSize, quotaValue }).toString();
  }
  
  private static char[] toXorChars(String str)
  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x63));
    }
    return chars;
  }
  
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      char c = chars[i];
      
      int index = i % 5;
      switch (index)
      {
      case 0: 
        index = 35;
        break;
      case 1: 
        index = 114;
        break;
      case 2: 
        index = 83;
        break;
      case 3: 
        index = 91;
        break;
      case 4: 
      default: 
        index = 99;
      }
      c = (char)(c ^ index);
      
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
