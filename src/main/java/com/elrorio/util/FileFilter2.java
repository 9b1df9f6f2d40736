package com.elrorio.util;

public interface FileFilter2 {

	FileFilter2 ACCEPT_ALL = FileFilter2::alwaysAccept;

	boolean accepts(FileEntry file);

	private static boolean alwaysAccept(FileEntry file) {
		return true;
	}
}
