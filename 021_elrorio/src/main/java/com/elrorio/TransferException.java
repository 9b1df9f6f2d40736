package com.elrorio;

public class TransferException extends Exception {

	public TransferException() {
	}

	public TransferException(String message) {
		super(message);
	}

	public TransferException(Throwable throwable) {
		super(throwable);
	}

	public TransferException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
