package com.elrorio.inet.mftserver.operation;

public class MftOperationException extends Exception {

	public static MftOperationException wrap(Throwable throwable) {
		return throwable instanceof MftOperationException ? (MftOperationException) throwable : new MftOperationException(throwable);
	}

	public MftOperationException() {
	}

	public MftOperationException(String message) {
		super(message);
	}

	public MftOperationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MftOperationException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public MftOperationException(String message, Throwable cause,
							  boolean enableSuppression,
							  boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
