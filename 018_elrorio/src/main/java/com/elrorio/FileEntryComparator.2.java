package com.elrorio;

import java.util.Comparator;

public class	FileEntryComparator
	implements	Comparator<FileEntry>
{
	@Override
    public int	compare(
		FileEntry	file1,
		FileEntry	file2)
	{
		if	(
			file1.getType()
					== FileEntry.DIRECTORY_TYPE
				&& file2.getType()
					!= FileEntry.DIRECTORY_TYPE
		)
		{
			return	-1;
		}
		else if	(
				file1.getType()
						!= FileEntry.DIRECTORY_TYPE
					&& file2.getType()
						== FileEntry.DIRECTORY_TYPE
		)
		{
			return	1;
		}

		return	file1.getName().compareToIgnoreCase(
			file2.getName());
	}
}
