package com.elrorio.inet.lb.subsystems.proxy;

public class ProxyStartException extends Exception {

	/**
	 * Creates a new instance of <code>ProxyStartException</code> without
	 * detail message.
	 */
	public ProxyStartException() {
	}

	/**
	 * Constructs an instance of <code>ProxyStartException</code> with the
	 * specified detail message.
	 * 
	 * @param msg
	 *            the detail message.
	 */
	public ProxyStartException(String msg) {
		super(msg);
	}
	
	public ProxyStartException(String message, Throwable cause) {
		super(message, cause);
	}

	public ProxyStartException(Throwable cause) {
		super(cause);
	}
}
