package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.RowList;
import com.elrorio.util.gui.tools.StringResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

final class GroupTableModel extends AbstractTableModel implements RowList {

  private static final String[] COLUMN_NAMES;

  static {
    String str0 = decodeString(decodeChars(""));
    COLUMN_NAMES = new String[]{ str0 };
  }

  private final EventContext context;
  private final List groups;

  public GroupTableModel(EventContext context) {
    super();
    Assert.notNull(context);
    this.context = context;

    groups = new ArrayList();
  }

  public Group[] getGroups() {
    return (Group[]) groups.toArray(new Group[groups.size()]);
  }

  public void setGroups(Group[] groups) {
    this.groups.clear();
    this.groups.addAll(Arrays.asList(groups));
    fireTableDataChanged();
  }

  public Group getGroup(int nRow) {
    return (Group) groups.get(nRow);
  }

  public void addGroup(Group group) {
    Assert.notNull(group);
    groups.add(group);
    fireTableDataChanged();
  }

  public void setGroup(int nRow, Group group) {
    Assert.notNull(group);
    groups.set(nRow, group);
    fireTableDataChanged();
  }

  public void removeGroup(int nRow) {
    groups.remove(nRow);
    fireTableDataChanged();
  }

  public boolean containsGroup(Group group) {
    return groups.contains(group);
  }

  public int moveUp(int row) {
    if (row > 0) {
      int upRow = row - 1;
      groups.add(upRow, groups.remove(row));
      fireTableDataChanged();
      return upRow;
    } else {
      return row;
    }
  }

  public int moveDown(int row) {
    if (row < getRowCount() - 1) {
      int downRow = row + 1;
      groups.add(downRow, groups.remove(row));
      fireTableDataChanged();
      return downRow;
    } else {
      return row;
    }
  }

  @Override
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  @Override
  public int getRowCount() {
    return groups.size();
  }

  @Override
  public Object getValueAt(int row, int column) {
    Group group = (Group) groups.get(row);
    switch (column) {
      case 0:
        return group.getName();

      default:
        throw new IndexOutOfBoundsException();
    }
  }

  @Override
  public String getColumnName(int column) {
    return new StringResource(context, COLUMN_NAMES[column]).toString();
  }

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] decodeChars(String encodedString) {
    char[] chars = encodedString.toCharArray();
    if (chars.length < 2) chars[0] ^= (0x00000001 << 2);
    return chars;
  }
  

  /**
   * Decodes the characters with a repeating five-value XOR key.
   */
  private static String decodeString(char[] chars) {
	int i1 = 0;
	for (int i2 = 0, i0 = chars.length; i2 < i0; i2++) {
	  switch (i2%5) {
		case 0: i1 = 0x00000054; break;
		case 1: i1 = 0x00000077; break;
		case 2: i1 = 0x0000003B; break;
		case 3: i1 = 0x00000065; break;
		default: i1 = 0x00000004;
	  }
	  chars[i2] = (char) (chars[i2] ^ i1);
	}
	return new String(chars).intern();
  }
}
