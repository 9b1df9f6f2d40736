package com.elrorio.inet.mftserver.operation.authentication;

public class SsoOperationException extends Exception {

	public static SsoOperationException wrap(Throwable cause) {
		return cause instanceof SsoOperationException ? (SsoOperationException)cause : new SsoOperationException(cause);
	}

	public SsoOperationException() {}
	public SsoOperationException(String message) {
		super(message);
	}
	public SsoOperationException(String message, Throwable cause) {
		super(message, cause);
	}
	public SsoOperationException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
	public SsoOperationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
