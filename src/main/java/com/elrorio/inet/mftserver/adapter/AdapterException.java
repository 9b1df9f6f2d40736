/*
 * Checked exception for adapter failures. wrap returns an existing AdapterException as is rather
 * than nesting it, and class initialization turns the static enabled flag on.
 */
package com.elrorio.inet.mftserver.adapter;

public class AdapterException extends Exception {
	private static final long serialVersionUID = -2025129714314575372L;
	private static boolean enabled;

	public static AdapterException wrap(Throwable cause) {

		if (cause instanceof AdapterException) {
			return (AdapterException) cause;
		}

		return new AdapterException(cause);
	}

	public AdapterException(String message, Throwable cause) {
		super(message, cause);
	}

	public AdapterException(Throwable cause) {
		// When the cause has no message, its toString is used instead. A null cause fails here.
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

	public AdapterException(String message) {
		super(message);
	}

	public AdapterException() {
	}

	static {
		// enabled starts false, so after initialization it is true until setEnabled changes it.
		if(!getEnabled()) {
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
