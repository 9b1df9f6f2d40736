/*
 * Checked wrapper that SSLContextTools throws around failures while building key stores, managers
 * or contexts.
 */
package com.elrorio.util.net;

public class SSLContextTools$CreationException extends Exception {

	public SSLContextTools$CreationException(Throwable cause) {
		super(cause);
	}

}
