package com.elrorio.inet.vfs;

public class VfsFileException extends Exception {

	public VfsFileException() {
	}

	public VfsFileException(String msg) {
		super(msg);
	}

	public VfsFileException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public VfsFileException(Throwable cause) {
		super(cause);
	}

}
