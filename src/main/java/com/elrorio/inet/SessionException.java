package com.elrorio.inet;

/**
 * Exception thrown when a session problem occurs.
 */
public class SessionException extends Exception {

	/**
	 * Creates a new SessionException with a specified detail message.
	 * @param message the details of this SessionException
	 */
	public SessionException(String message) {
		super(message);
	}

	/**
	 * Creates a new SessionException with a specified detail message and cause.
	 * @param message the details of this SessionException
	 * @param cause the cause of this SessionException
	 */
	public SessionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new SessionException with a specified cause.
	 * @param cause the cause of this SessionException
	 */
	public SessionException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
