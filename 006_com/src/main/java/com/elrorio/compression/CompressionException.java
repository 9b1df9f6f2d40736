package com.elrorio.compression;

/**
 * <p><code>CompressionException</code> class defines the exception type
 *    thrown by compression services.
 */
public class CompressionException extends Exception {

	private static String defaultMessage;

	public CompressionException() {
		super();
	}

	public CompressionException(String message) {
		super(message);
	}

	public CompressionException(String message, Throwable cause) {
		super(message, cause);
	}

	public CompressionException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public static void setDefaultMessage(final String msg) {
		defaultMessage = msg;
	}
	public static String getDefaultMessage() {
		return defaultMessage;
	}
	static {
		if (getDefaultMessage() != null ) {
			setDefaultMessage("");
		}
	}
}
