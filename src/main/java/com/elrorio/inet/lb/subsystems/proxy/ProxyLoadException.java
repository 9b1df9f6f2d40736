package com.elrorio.inet.lb.subsystems.proxy;

public class ProxyLoadException extends Exception {

	/**
	 * Creates a new instance of <code>ProxyLoadException</code> without
	 * detail message.
	 */
	public ProxyLoadException() {
	}

	/**
	 * Constructs an instance of <code>ProxyLoadException</code> with the
	 * specified detail message.
	 * 
	 * @param msg
	 *            the detail message.
	 */
	public ProxyLoadException(String msg) {
		super(msg);
	}

	public ProxyLoadException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProxyLoadException(Throwable cause) {
		super(cause);
	}
}
