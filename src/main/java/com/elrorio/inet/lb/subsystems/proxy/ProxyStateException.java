package com.elrorio.inet.lb.subsystems.proxy;

public class ProxyStateException extends Exception {

	/**
	 * Creates a new instance of <code>ProxyStateException</code> without
	 * detail message.
	 */
	public ProxyStateException() {
	}
}
