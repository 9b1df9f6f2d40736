package com.elrorio.inet.mft.subsystems;

import java.util.Comparator;

class FileDateComparator implements Comparator<OftpMessageInfo> {

	final OftpMessageStore2 store;

	FileDateComparator(OftpMessageStore2 store) {
		this.store = store;
	}

	public int compare(OftpMessageInfo info1, OftpMessageInfo info2) {
		return Long.valueOf(info1.getFileDate()).compareTo(Long.valueOf(info2.getFileDate()));
	}
}
