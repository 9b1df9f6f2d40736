package com.elrorio.inet.ftp;

import com.elrorio.util.FileInfo;

import java.util.Comparator;

public class FileInfoComparator implements Comparator{

	/**
	 * Compares two FileInfo objects for order: directories first, then by name ignoring case.
	 */
	public int compare( Object o1, Object o2 ) {
		FileInfo f1 = (FileInfo) o1;
		FileInfo f2 = (FileInfo) o2;
 
		if ( (f1.getType() == 'd') && (f2.getType() != 'd') ) {
			return -1;
		} else if ( (f1.getType() != 'd') && (f2.getType() == 'd') ) {
			return 1;
		} else {
			return f1.getName().compareToIgnoreCase(f2.getName());
		}	
	}

}
