/*
 * Checked exception for operation failures; each constructor hands its message, cause and
 * stack-trace flags straight to Exception.
 */
package com.elrorio.inet.synchronizer.operation;

public class OperationException extends Exception {

	public OperationException() {
		super();
	}

	public OperationException(String message) {
		super(message);
	}

	public OperationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Takes the cause's message, or its toString when that message is null; a null cause throws
	 * NullPointerException here.
	 */
	public OperationException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public OperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
