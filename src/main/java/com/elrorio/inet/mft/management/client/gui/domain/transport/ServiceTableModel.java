package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

final class ServiceTableModel extends AbstractTableModel {

  private final static String[] columnKeys;

  private final EventContext eventContext;
  private final String[] columnNames;
  private final List rows;
  private final Logger logger;

  private final static String[] messages = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };

  static {
    columnKeys = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
      };
  }

  public ServiceTableModel(EventContext eventContext, ServiceDescriptor[] serviceDescriptors) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
    columnNames = new String[columnKeys.length];
    for (int i = 0; i < columnNames.length; i++) {
      columnNames[i] = new StringResource(ServiceTableModel.this
          .eventContext, columnKeys[i]).toString();
    }
    rows = new ArrayList();
    logger = Logger.getLogger(messages[2]);
    setDescriptors(serviceDescriptors);
  }

  public ServiceProvider[] getItems() {
    return (ServiceProvider[]) rows.toArray(new ServiceProvider[rows.size()]);
  }

  public ServiceDescriptor[] getDescriptors() {
    ServiceDescriptor[] descriptors = new ServiceDescriptor[rows.size()];
    for (int i = 0, leni = rows.size(); i < leni; i++) {
      descriptors[i] = ((ServiceProvider) rows.get(i)).getDescriptor();
    }
    return descriptors;
  }

  public void setDescriptors(ServiceDescriptor[] serviceDescriptors) {
    rows.clear();
    for (int i = 0; i < serviceDescriptors.length; i++) {
      ServiceDescriptor descriptor = serviceDescriptors[i];
      try {
        ServiceProvider provider = new ServiceEvent(eventContext, descriptor).dispatch().getProvider();
        rows.add(provider);
      } catch (HandleException e) {
        logger.log(Level.WARNING, messages[1] + descriptor
          + messages[0]);
      }
    }
    fireTableDataChanged();
  }

  public ServiceDescriptor getDescriptor(int row) {
    return ((ServiceProvider) rows.get(row)).getDescriptor();
  }

  public void addDescriptor(ServiceDescriptor serviceDescriptor) {
    Assert.notNull(serviceDescriptor);
    try {
      ServiceProvider provider = new ServiceEvent(eventContext, serviceDescriptor).dispatch().getProvider();
      rows.add(provider);
      fireTableDataChanged();
    } catch (HandleException e) {
      logger.log(Level.WARNING, messages[1] + serviceDescriptor
          + messages[0]);
    }
  }
  
  public void replaceDescriptor(int aRow, ServiceDescriptor serviceDescriptor) {
    Assert.notNull(serviceDescriptor);
    try {
      ServiceProvider provider = new ServiceEvent(eventContext, serviceDescriptor).dispatch().getProvider();
      rows.set(aRow, provider);
      fireTableDataChanged();
    } catch (HandleException e) {
      logger.log(Level.WARNING, messages[1] + serviceDescriptor
          + messages[0]);
    }
  }

  public void removeRow(int row) {
    rows.remove(row);
    fireTableDataChanged();
  }

  public boolean containsDescriptor(ServiceDescriptor descriptor) {
    for (int i = 0, leni = rows.size(); i < leni; i++) {
      if (((ServiceProvider) rows.get(i)).getDescriptor()
        .equals(descriptor)) {
        return true;
      }
    }
    return false;
  }

  public boolean hasBinding(String address, int port) {
    for (int i = 0, leni = rows.size(); i < leni; i++) {
      if (((ServiceProvider) rows.get(i)).canUse(address, port)) {
        return true;
      }
    }
    return false;
  }

  public int moveUp(int transportRow) {
    if (transportRow > 0) {
      Object o = rows.remove(transportRow--);
      rows.add(transportRow, o);
      fireTableDataChanged();
    }
    return transportRow;
  }

  public int moveDown(int transportRow) {
    if (transportRow < getRowCount() - 1) {
      Object o = rows.remove(transportRow++);
      rows.add(transportRow, o);
      fireTableDataChanged();
    }
    return transportRow;
  }

  public int getColumnCount() {
    return columnNames.length;
  }

  public int getRowCount() {
    return rows.size();
  }

  public Object getValueAt(int row, int column) {
    ServiceProvider providerRow = (ServiceProvider) rows.get(row);
    switch (column) {
      case 0:
        return providerRow.getTitle();
      case 1:
        return providerRow.getDescription();
      case 2:
        return providerRow.getType();
      case 3:
        return providerRow.getLabel();
    }
    throw new IndexOutOfBoundsException();
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }
  
  private static char[] decodeChars(String s) {
    char[] charArray = s.toCharArray();
    if (charArray.length < 2) charArray[0] ^= (char)1;
    return charArray;
  }
  
  // Restores an encoded string constant by XOR with a five-value key cycle.
  private static String decodeString(char[] s) {
    int length = s.length;
    for (char i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          s[i] ^= 0x60;
          break;
        case 1:
          s[i] ^= 0x42;
          break;
        case 2:
          s[i] ^= 0x65;
          break;
        case 3:
          s[i] ^= 0x4F;
          break;
        default:
          s[i] ^= 0x01;
          break;
      }
    }
    return new String(s).intern();
  }
}
