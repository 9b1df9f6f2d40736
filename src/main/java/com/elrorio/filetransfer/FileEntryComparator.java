package com.elrorio.filetransfer;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<RemoteFile>
{

	@Override
	public int compare(RemoteFile f1, RemoteFile f2)
	{
		if (f1.directory && !f2.directory)
		{
			return -1;
		}
		else if (f2.directory && !f1.directory)
		{
			return 1;
		}
	
		return f1.name.compareTo(f2.name);
	}
}
