package com.elrorio.util;

final class AcceptAllFilter2 implements FileEntryFilter {
	
	public boolean accepts(FileEntry fileEntry) {
		return true;
	}

}
