package com.elrorio.inet.mft.management.client.gui.domain.groups;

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

	private final EventContext context;
	private final List rows;

	private static final String[] columnNames = {decodeString(toXorChars(""))};

	public GroupTableModel(EventContext context) {
		Assert.notNull(context);

		this.context = context;
		rows = new ArrayList();
	}

	public Group[] toGroupArray() {
		return (Group[]) rows.toArray(new Group[rows.size()]);
	}

	public void setGroups(Group[] groups) {
		rows.clear();
		rows.addAll(Arrays.asList(groups));
		fireTableDataChanged();
	}

	public Group getGroup(int rowIndex) {
		return (Group) rows.get(rowIndex);
	}

	public void addGroup(Group group) {
		Assert.notNull(group);

		rows.add(group);
		fireTableDataChanged();
	}

	public void setGroup(int rowIndex, Group group) {
		Assert.notNull(group);

		rows.set(rowIndex, group);
		fireTableDataChanged();
	}

	public void removeRow(int rowIndex) {
		rows.remove(rowIndex);
		fireTableDataChanged();
	}

	public boolean containsGroup(Group group) {
		return rows.contains(group);
	}

	public int moveUp(int rowIndex) {
		if (rowIndex > 0) {
			int destination = rowIndex - 1;
			rows.add(destination, rows.remove(rowIndex));
			fireTableDataChanged();

			return destination;
		} else
			return rowIndex;
	}

	public int moveDown(int rowIndex) {
		if (rowIndex < getRowCount() - 1) {
			int destination = rowIndex + 1;
			rows.add(destination, rows.remove(rowIndex));
			fireTableDataChanged();

			return destination;
		} else
			return rowIndex;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return rows.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Group group = (Group) rows.get(rowIndex);

		return switch (columnIndex) {
			case 0 -> group.getName();
			default -> throw new IndexOutOfBoundsException();
		};
	}

	@Override
	public String getColumnName(int column) {
		return new StringResource(context, columnNames[column]).toString();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 0x4C;

		return c;
	}

	private static String decodeString(char[] b) {
		for (int i = 0, l = b.length; i < l; i++) {
			b[i] ^= (char) (switch (i % 5) {
				case 0 -> 0x1D;
				case 1 -> 0x36;
				case 2 -> 0x40;
				case 3 -> 0x2F;
				default -> 0x4C;
			});
		}
		return new String(b).intern();
	}
}
