package com.elrorio.util;

public interface FileEntryFilter {
	
	public final static FileEntryFilter ACCEPT_ALL = new AcceptAllFilter2();

	public boolean accepts(FileEntry fileEntry);

}
