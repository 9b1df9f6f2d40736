package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class FilenameComparator implements Comparator<OftpMessageInfo> {

	final OftpMessageStore2 store;

	FilenameComparator(OftpMessageStore2 filestore) {
		store = filestore;
	}

	@Override
	public int compare(OftpMessageInfo info, OftpMessageInfo other) {
		return info.getFilename().compareTo(other.getFilename());
	}
}
