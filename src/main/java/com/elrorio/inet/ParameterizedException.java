package com.elrorio.inet;

import com.elrorio.util.Parameters;

/**
 * A class, derived from <code>java.lang.Exception</code>,
 * that keeps a static set of parameters.
 */
public class ParameterizedException extends Exception {
	private static Parameters[] parameters;

	static {
		if (ParameterizedException.getParameters() == null) {
			ParameterizedException.setParameters(new Parameters[3]);
		}
	}

	public static ParameterizedException wrap(Throwable original) {
		return (original instanceof ParameterizedException) ? (ParameterizedException)original : new ParameterizedException(original);
	}

	/**
	 * Creates new ParameterizedException.
	 */
	public ParameterizedException() {
	}

	/**
	 * Creates new ParameterizedException.
	 *
	 * @param msg	- initial message.
	 */
	public ParameterizedException(String msg) {
		super(msg);
	}

	public ParameterizedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ParameterizedException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	/**
	 * Sets the parameters kept by this class.
	 *
	 * @param parameters parameters.
	 * @see Parameters
	 */
	public static void setParameters(Parameters[] parameters) {
		ParameterizedException.parameters = parameters;
	}

	/**
	 * Returns the parameters kept by this class.
	 *
	 * @return parameters.
	 * @see com.elrorio.util.Parameters
	 */
	public static Parameters[] getParameters() {
		return ParameterizedException.parameters;
	}

}
