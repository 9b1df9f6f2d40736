package com.elrorio.ftpapplet;

/**
 * AppletException provides a generic instance of
 * <code>java.lang.Exception</code> for users of this applet.
 */
public class AppletException extends Exception {

	/**
	 * Constructs an <code>AppletException</code> with no detail message.
	 */
	public AppletException() {
		super();
	}

	/**
	 * Constructs an <code>AppletException</code> with the
	 * specified detail message.
	 * @param message the detail message.
	 */
	public AppletException(String message) {
		super(message);
	}

	/**
	 * Constructs an <code>AppletException</code> with the
	 * specified detail message and cause.
	 * @param message the detail message.
	 * @param cause the cause.
	 */
	public AppletException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs an <code>AppletException</code> with the specified cause.
	 * @param cause the cause.
	 */
	public AppletException(Throwable cause) {
		super(cause);
	}
}
