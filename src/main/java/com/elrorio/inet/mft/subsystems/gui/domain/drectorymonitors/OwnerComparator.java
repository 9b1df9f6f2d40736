package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;

import java.util.Comparator;

class OwnerComparator
	implements Comparator<DirectoryMonitor>
{
	public int compare (DirectoryMonitor o1, DirectoryMonitor o2)
	{
		String owner1 = (o1.getOwner () != null)? o1.getOwner () : "";
		String owner2 = (o2.getOwner () != null)? o2.getOwner () : "";
		return owner1.compareTo (owner2);
	}

	private OwnerComparator ()
	{
	}

	OwnerComparator (HeaderClickListener cap)
	{
		this ();
	}
}
