package com.elrorio.util;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry> {

	@Override
	public int compare(FileEntry o1, FileEntry o2) {
		if ((o1.getType() == FileEntry.DIRECTORY_TYPE) && (o2.getType() != FileEntry.DIRECTORY_TYPE)) {
			return -1;
		}
		if ((o1.getType() != FileEntry.DIRECTORY_TYPE) && (o2.getType() == FileEntry.DIRECTORY_TYPE)) {
			return 1;
		}
		return o1.getName().compareToIgnoreCase(o2.getName());
	}
}
