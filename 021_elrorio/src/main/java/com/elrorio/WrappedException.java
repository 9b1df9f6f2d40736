package com.elrorio;

public class WrappedException extends Exception {

	protected final Exception inner;

	public WrappedException(String message) {
		this(message, null);
	}

	public WrappedException(String message, Exception exception) {
		super(message);
		inner = exception;
	}

	public WrappedException(Exception exception) {
		this(exception.getMessage(), exception);
	}

	public Exception getInnerException() {
		return inner;
	}
}
