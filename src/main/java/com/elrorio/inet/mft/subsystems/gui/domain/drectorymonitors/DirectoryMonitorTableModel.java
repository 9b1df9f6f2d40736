package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.SizeFormatter;

import javax.swing.table.AbstractTableModel;

class DirectoryMonitorTableModel extends AbstractTableModel
{
	private DirectoryMonitorTableModel (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public int getRowCount ()
	{
		return owner.monitors.size ();
	}

	public int getColumnCount ()
	{
		return 9;
	}

	public String getColumnName (int column)
	{
		return owner.messages.getString (strings [0] + column);
	}

	public Class<?> getColumnClass (int column)
	{
		return (column < 5)? Object.class : Boolean.class;
	}

	public Object getValueAt (int row, int column)
	{
		DirectoryMonitor monitor = owner.monitors.get (row);
		switch (column)
		{
			case 0: return monitor.getName ();
			case 1: return monitor.getPathname ();
			case 2: return formatTimeout (monitor.getTimeout ());
			case 3: return formatQuota (monitor.getQuota ());
			case 4: return (monitor.getOwner () != null)?	monitor.getOwner () : "";

			case 5: return monitor.getMonitorAdding ();
			case 6: return monitor.getMonitorChanging ();
			case 7: return monitor.getMonitorDeleting ();
			case 8: return monitor.getMonitorRecursively ();

			default: throw new IndexOutOfBoundsException (strings [5] + column);
		}
	}

	private String formatTimeout (Long timeout)
	{
		return (timeout != null)? owner.messages.format (
			strings [1],
			Long.toString (timeout / MILLIS_PER_SECOND)
		) : owner.messages.getString (strings [2]);
	}

	private String formatQuota (DirectoryQuota quota)
	{
		if (quota == null) return "";
		final String message = quota.isExceeded ()?	strings [3] : strings [4];
		return owner.messages.format (message, SizeFormatter.format (quota.getCurrentValue ()), SizeFormatter.format (quota.getValue ()));
	}

	DirectoryMonitorTableModel (DirectoryMonitorPanel panel, HeaderClickListener cap)
	{
		this (panel);
	}

	final DirectoryMonitorPanel owner;

	private static final String[] strings;

	static
	{
		final String[] encoded = { "", "", "", "", "", "" };
		final String[] decoded = new String [encoded.length];
		for (int index = 0; index < encoded.length; index++)
		{
			final char[] chars = encoded [index].toCharArray ();
			int position = 0;
			// the first character is decoded before the length is checked
			do
			{
				int key;
				switch (position % 5)
				{
					case 0:  key = 40; break;
					case 1:  key = 63; break;
					case 2:  key = 119; break;
					case 3:  key = 37; break;
					default: key = 32; break;
				}
				chars [position] = (char) (chars [position] ^ key);
				position++;
			}
			while (position < chars.length);
			decoded [index] = new String (chars).intern ();
		}
		strings = decoded;
	}

	private static final long MILLIS_PER_SECOND = 1000;
}
