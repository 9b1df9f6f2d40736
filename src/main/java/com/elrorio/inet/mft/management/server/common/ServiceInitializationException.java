/*
 * Checked exception with the four usual Exception constructors for reporting that a service could
 * not be initialized; it adds no state of its own.
 */
package com.elrorio.inet.mft.management.server.common;

public class ServiceInitializationException extends Exception {

	public ServiceInitializationException() {
	}

	public ServiceInitializationException(String message) {
		super(message);
	}

	public ServiceInitializationException(Throwable throwable) {
		super(throwable);
	}

	public ServiceInitializationException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
