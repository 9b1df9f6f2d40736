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

/**
 * <h3>Model to show configured directory monitors</h3>
 *
 * @see DirectoryMonitor
 */
final class DirectoryMonitorTableModel extends AbstractTableModel implements RowList {

	private static final String quotaFormat = decode(toChars(""));
	private static final String[] COLUMN_NAMES = new String[]{
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
	};
	private static final long BYTES_PER_MEGABYTE = 1024L * 1024;

	private final EventContext context;
	private final List monitors;

	public DirectoryMonitorTableModel(EventContext context, DirectoryMonitor[] monitors) {
		Assert.notNull(context);
		this.context = context;
		this.monitors = new ArrayList();
		this.setMonitors(monitors);
	}

	public DirectoryMonitor[] getMonitors() {
		return (DirectoryMonitor[]) this.monitors.toArray(new DirectoryMonitor[this.monitors.size()]);
	}

	public void setMonitors(DirectoryMonitor[] monitors) {
		this.monitors.clear();
		this.monitors.addAll(Arrays.asList(monitors));
		this.fireTableDataChanged();
	}

	public DirectoryMonitor getMonitor(int index) {
		return (DirectoryMonitor) this.monitors.get(index);
	}

	public void addMonitor(DirectoryMonitor monitor) {
		Assert.notNull(monitor);
		this.monitors.add(monitor);
		this.fireTableDataChanged();
	}

	public void setMonitor(int index, DirectoryMonitor monitor) {
		Assert.notNull(monitor);
		this.monitors.set(index, monitor);
		this.fireTableDataChanged();
	}

	public void removeMonitor(int index) {
		this.monitors.remove(index);
		this.fireTableDataChanged();
	}

	public boolean containsMonitor(DirectoryMonitor monitor) {
		return this.monitors.contains(monitor);
	}

	/*-----------------------------------------[ Row List ]-----------------------------------------*/

	public int moveUp(int row) {
		if (row > 0) {
			int newRow = row - 1;
			this.monitors.add(newRow, this.monitors.remove(row));
			this.fireTableDataChanged();
			return newRow;
		}
		return row;
	}

	public int moveDown(int row) {
		if (row < this.getRowCount() - 1) {
			int newRow = row + 1;
			this.monitors.add(newRow, this.monitors.remove(row));
			this.fireTableDataChanged();
			return newRow;
		}
		return row;
	}

	/*-------------------------------------[ Table Model ]-------------------------------------*/

	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public int getRowCount() {
		return this.monitors.size();
	}

	public Object getValueAt(int row, int column) {
		DirectoryMonitor monitor = this.getMonitor(row);
		switch (column) {
			case 0:
				return monitor.getName();
			case 1:
				return monitor.getPathname();
			case 2:
				return new Long(monitor.getTimeout() / 1000L);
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
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public String getColumnName(int column) {
		return new StringResource(this.context, COLUMN_NAMES[column]).toString();
	}

	/*----------------------------------------[ Helpers ]----------------------------------------*/

	private Object formatQuota(DirectoryMonitor monitor) {
		DirectoryQuota quota = monitor.getQuota();
		if (quota == null) {
			return null;
		}
		Long currentValue = new Long(quota.getCurrentValue() / BYTES_PER_MEGABYTE);
		Long value = new Long(quota.getValue() / BYTES_PER_MEGABYTE);
		return new StringResource(this.context, quotaFormat, new Object[]{currentValue, value}).toString();
	}

	private static char[] toChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2) {
			int index = 0;
			chars[index] = (char) (chars[index] ^ 0x31);
		}
		return chars;
	}

	private static String decode(char[] array) {
		int i = 0;
		int length = array.length;
		char[] charArray = array;
		while (length > i) {
			char[] array2 = charArray;
			int index = i;
			char c = array2[index];
			int mod = i % 5;
			char key;
			switch (mod) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 49;
					break;
			}

			array2[index] = (char) (c ^ key);
			++i;
			length = length;
			charArray = charArray;
		}

		return new String(charArray).intern();
	}
}
