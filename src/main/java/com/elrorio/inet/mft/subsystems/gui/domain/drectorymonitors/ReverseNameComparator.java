package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class ReverseNameComparator
	implements Comparator<DirectoryMonitor>
{
	public int compare (DirectoryMonitor o1, DirectoryMonitor o2)
	{
		return o2.getName ().compareTo (o1.getName ());
	}

	private ReverseNameComparator ()
	{
	}

	ReverseNameComparator (HeaderClickListener cap)
	{
		this ();
	}
}
