package com.elrorio.filetransfer;

public class FileTransferException extends Exception {

	private static final long serialVersionUID = -3067153238481652621L;

	public FileTransferException() {
	}

	public FileTransferException(String message) {
		super(message);
	}

	public FileTransferException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileTransferException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public static FileTransferException wrap(Throwable t) {
		return (t instanceof FileTransferException) ? (FileTransferException) t : new FileTransferException(t);
	}
}
