package com.elrorio.inet.mftserver.operation;

public class MftFailureException extends Exception {

	private static final long serialVersionUID = -5462674493813763646L;

	public MftFailureException() {
	}

	public MftFailureException(String message) {
		super(message);
	}

	public MftFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	public MftFailureException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
