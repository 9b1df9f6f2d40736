package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class PropertiesTableModel extends AbstractTableModel {

  private static final String[] columnKeys = {
      decode(toChars("")),
      decode(toChars(""))
  };

  private final String[] columnNames;
  private final List propertyNames;

  private Properties properties;

  public PropertiesTableModel(EventContext context) {
    this.columnNames = new String[columnKeys.length];

    for (int i = 0; i < this.columnNames.length; i++) {
      this.columnNames[i] = new StringResource(context, columnKeys[i]).toString();
    }
    this.propertyNames = new ArrayList();
  }

  public void setProperties(Properties properties) {
    Assert.notNull(properties);
    this.properties = properties;
    this.propertyNames.clear();

    for (Enumeration en = this.properties.propertyNames(); en.hasMoreElements();this.propertyNames
        .add((String) en.nextElement())) {
    }
    Collections.sort(this.propertyNames);

    fireTableDataChanged();
  }

  public Properties getProperties() {
    return this.properties;
  }

  public int getColumnCount() {
    return this.columnNames.length;
  }

  public String getColumnName(int index) {
    return this.columnNames[index];
  }

  public int getRowCount() {
    return this.propertyNames.size();
  }

  public Object getValueAt(int row, int column) {
    String name = (String) this.propertyNames.get(row);

    switch (column) {
      case 0:
        return name;
      case 1:
        return this.properties.getProperty(name);
    }

    throw new IndexOutOfBoundsException();
  }

  public void setValueAt(Object value, int row, int column) {
    String name = (String) this.propertyNames.get(row);
    this.properties.setProperty(name, value.toString());

    fireTableCellUpdated(row, column);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == 1;
  }

  public Class getColumnClass(int columnIndex) {
    return String.class;
  }

  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 0x39;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int len = chars.length;

    for (int i = 0; i < len; i++) {
      char aChar = chars[i];
      char xor = 0;

      switch (i % 5) {
        case 0:
          xor = 5;
          break;
        case 1:
          xor = 86;
          break;
        case 2:
          xor = 98;
          break;
        case 3:
          xor = 8;
          break;
        case 4:
        default:
          xor = 57;
      }
      chars[i] = (char) (aChar ^ xor);
    }
    return new String(chars).intern();
  }
}
