package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class NameComparator
	implements Comparator<DirectoryMonitor>
{
	public int compare (DirectoryMonitor o1, DirectoryMonitor o2)
	{
		return o1.getName ().compareTo (o2.getName ());
	}

	private NameComparator ()
	{
	}

	NameComparator (HeaderClickListener cap)
	{
		this ();
	}
}
