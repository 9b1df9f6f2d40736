package com.elrorio.filetransfer;

import java.util.Comparator;

abstract class FileTransferRemoteComparator
		implements Comparator {
	protected boolean isAscendent;

	FileTransferRemoteComparator() {
		isAscendent = true;
	}

	public void setAscendent(boolean flag) {
		isAscendent = flag;
	}

	public boolean getAscendent() {
		return isAscendent;
	}

	public abstract int compare(Object obj, Object obj1);

	public boolean equals(Object obj) {
		boolean flag = ((FileTransferRemoteComparator) obj).getAscendent();
		if (!FileTransferEvent.a)
			flag = flag == getAscendent();
		return flag;
	}
}
