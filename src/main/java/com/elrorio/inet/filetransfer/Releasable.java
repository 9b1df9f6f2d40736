package com.elrorio.inet.filetransfer;

public interface Releasable {
	public void release();
}
