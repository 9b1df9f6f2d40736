package com.elrorio.util;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry> {

	public int compare(FileEntry f1, FileEntry f2) {
		// directories first, then by name ignoring case
		if(f1.getType() == FileEntry.TYPE_DIRECTORY && f2.getType() != FileEntry.TYPE_DIRECTORY) {
			return -1;
		} else if(f1.getType() != FileEntry.TYPE_DIRECTORY && f2.getType() == FileEntry.TYPE_DIRECTORY) {
			return 1;
		}
		return f1.getName().compareToIgnoreCase(f2.getName());
	}

}
