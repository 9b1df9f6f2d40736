package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

public final class LanguageTableModel extends AbstractTableModel {

  private final Resources resources = new Resources(keyParts[0]);
  private final List<String> keys = CollectionTools.newLinkedList();

  private Properties properties;

  public void set(Properties properties) {
    this.properties = properties;
    keys.clear();
    for (Object o : properties.keySet()) {
      keys.add(o.toString());
    }
    Collections.sort(keys);
    fireTableDataChanged();
  }

  public Properties get() {
    return properties;
  }

  public int getColumnCount() {
    return 2;
  }

  @Override public String getColumnName(int column) {
    return resources.getString(keyParts[1] + column + keyParts[2]);
  }

  public int getRowCount() {
    return keys.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    String key = keys.get(rowIndex);
    switch (columnIndex) {
      case 0: return key;
      case 1: return properties.getProperty(key);
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  @Override public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    String key = keys.get(rowIndex);
    properties.setProperty(key, aValue.toString());
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  @Override public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex == 1;
  }

  @Override public Class getColumnClass(int columnIndex) {
    return String.class;
  }

  private static final String[] keyParts = {
    decodeString(toXorChars("")),
    decodeString(toXorChars("")),
    decodeString(toXorChars("")
    )};

  private static char[] toXorChars(String xored) {
    char[] chars = xored.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x14;
    return chars;
  }

  // XOR-decodes the characters with a repeating five-byte key
  private static String decodeString(char[] xoredChars) {
    int charsNum = xoredChars.length;
    for (int i = 0; i < charsNum; i++)
      xoredChars[i] ^= (0x147B0E485BL >> (i % 5) * 8) & 0xff;
    return new String(xoredChars).intern();
  }
}
