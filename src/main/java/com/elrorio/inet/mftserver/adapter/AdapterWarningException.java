/*
 * Checked exception for adapter warnings, with a static enabled flag that callers can set and
 * query.
 */
package com.elrorio.inet.mftserver.adapter;

public class AdapterWarningException extends Exception {
	private static boolean enabled;

	public AdapterWarningException(String message, Throwable cause) {
		super(message, cause);
	}

	public AdapterWarningException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public AdapterWarningException(String message) {
		super(message);
	}

	public AdapterWarningException() {
	}

	static {
		// enabled starts false, so isDisabled is true here and the flag stays false until
		// setEnabled is called.
		if(!isDisabled()) {
			setEnabled(true);
		}

	}

	public static void setEnabled(boolean b) {
		enabled = b;
	}

	public static boolean getEnabled() {
		return enabled;
	}

	public static boolean isDisabled() {
		return !getEnabled();
	}
}
