package com.elrorio.inet;

import java.io.IOException;

/**
 * 
 * <code>InetException2</code>
 * <p/>
 * An {@link IOException} with a global mode flag.
 *
 */
public class InetException2 extends IOException {

	/**
	 * Global compact mode flag.
	 */
	private static boolean compactMode = !isNotCompactMode() ? true : false;

	/**
	 * Wraps a throwable into an {@code InetException2} unless it already is one.
	 * @param throwable exception cause
	 * @return wrapper
	 */
	public static InetException2 wrap(Throwable throwable) {
		return (throwable instanceof InetException2) ? (InetException2) throwable : new InetException2(throwable);
	}

	/**
	 * Creates a new {@code InetException2}.
	 */
	public InetException2() {
		super();
	}

	/**
	 * Creates new {@code InetException2}.
	 * @param s message
	 */
	public InetException2(String s) {
		super(s);
	}

	/**
	 * Creates new {@code InetException2}.
	 * @param message message
	 * @param cause cause
	 */
	public InetException2(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates new {@code InetException2}.
	 * @param cause cause
	 */
	public InetException2(Throwable cause) {
		super(cause);
	}

	/**
	 * Sets the global compact mode flag.
	 * @param compact new value of the flag
	 */
	public static void setCompactMode(boolean compact) {
		compactMode = compact;
	}

	/**
	 * Returns the global compact mode flag.
	 * @return {@code true} if compact mode is enabled, {@code false} otherwise
	 */
	public static boolean getCompactMode() {
		return compactMode;
	}

	/**
	 * Tells whether compact mode is disabled.
	 * @return {@code true} if compact mode is disabled, {@code false} otherwise
	 */
	public static boolean isNotCompactMode() {
		return getCompactMode() ? false : true;
	}
}
