package com.elrorio.inet.mft;

public class MftException extends Exception {

	public MftException() {
	}

	public MftException(String message) {
		super(message);
	}

	public MftException(String message, Throwable throwable) {
		super(message, throwable);
	}

	public MftException(Throwable throwable) {
		super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
	}
}
