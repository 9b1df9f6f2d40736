package com.elrorio.inet.mft.management.client.gui.domain.access;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model backing IP Access rule tables.
 */
final class IPAccessRuleTableModel extends AbstractTableModel implements RowList {
  private static final String[] columnNames = {
          xorDecode(toChars("")),
          xorDecode(toChars("")),
          xorDecode(toChars("")),
  };
  private static final String allowedKey = xorDecode(toChars(""));
  private static final String deniedKey = xorDecode(toChars(""));

  private final String[] columnHeaders = new String[columnNames.length];
  private final List rules;
  private final String allowedLabel;
  private final String deniedLabel;

  public IPAccessRuleTableModel( EventContext context, IPAccessRule[] rules ) {
    super();
    for ( int i = 0; i < columnHeaders.length; i++ ) {
      columnHeaders[i] = new StringResource(context, columnNames[i]).toString();
    }
    this.rules = new ArrayList();
    allowedLabel = new StringResource(context, allowedKey).toString();
    deniedLabel = new StringResource(context, deniedKey).toString();
    setRules(rules);
  }

  public IPAccessRule[] getRules() {
    return (IPAccessRule[]) rules.toArray(new IPAccessRule[rules.size()]);
  }

  public void setRules( IPAccessRule[] rules ) {
    this.rules.clear();
    this.rules.addAll(Arrays.asList(rules));
    fireTableDataChanged();
  }

  public IPAccessRule getRule( int row ) {
    return (IPAccessRule) rules.get(row);
  }

  public void addRule( IPAccessRule rule ) {
    rules.add(rule);
    fireTableDataChanged();
  }

  public void setRule( int row, IPAccessRule rule ) {
    rules.set(row, rule);
    fireTableDataChanged();
  }

  public void removeRule( int row ) {
    rules.remove(row);
    fireTableDataChanged();
  }

  public boolean containsRule( IPAccessRule rule ) {
    return rules.contains(rule);
  }

  public int moveUp( int row ) {
    if ( row > 0 ) {
      rules.add(row - 1, rules.remove(row));
      fireTableDataChanged();
      return row - 1;
    } else {
      return row;
    }
  }

  public int moveDown( int row ) {
    if ( row < getRowCount() - 1 ) {
      rules.add(row + 1, rules.remove(row));
      fireTableDataChanged();
      return row + 1;
    } else {
      return row;
    }
  }

  public int getColumnCount() {
    return columnHeaders.length;
  }

  public int getRowCount() {
    return rules.size();
  }

  public Object getValueAt( int row, int column ) {
    IPAccessRule rule = getRule(row);
    switch ( column ) {
      case 0:
        return rule.getAddressMask();
      case 1:
        return rule.isAllowed() ? allowedLabel : deniedLabel;
      case 2:
        return rule.getReason();
      default:
        throw new IndexOutOfBoundsException();
    }
  }

  public String getColumnName( int column ) {
    return columnHeaders[column];
  }

  private static char[] toChars(String string) {
    char[] input = string.toCharArray();

    if (input.length < 2) {
      input[0] ^= 'O';
    }

    return input;
  }


  private static String xorDecode(char[] input) {
    for (int i = 0, len=input.length; i < len; i++) {
      switch (i%5) {
        case 0: input[i] ^= 'B'; break;
        case 1: input[i] ^= '='; break;
        case 2: input[i] ^= '\u0010'; break;
        case 3: input[i] ^= '\u000E'; break;
        default: input[i] ^= 'O'; break;
      }
    }
    return (new String(input)).intern();
  }
}
