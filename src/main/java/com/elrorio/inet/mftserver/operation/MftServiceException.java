package com.elrorio.inet.mftserver.operation;

public class MftServiceException extends Exception {

	public MftServiceException() {
	}

	public MftServiceException(String message) {
		super(message);
	}

	public MftServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public MftServiceException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public MftServiceException(String message, Throwable cause,
							  boolean enableSuppression,
							  boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
