/*
 * Stand-in for the licence manager of the flow server (asteria.license), which no part holds.
 * The failure of a licence operation.
 */
package com.pelvonia.asteria.license;

/**
 * A licence key could not be read, checked or stored.
 */
public class LicenseException extends Exception {
	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

	public LicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
