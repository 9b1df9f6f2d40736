/*
 * Signals that a signature failed to verify; the cause constructor uses the cause's toString when
 * it has no message.
 */
package com.elrorio.codec;

import java.io.IOException;

public class InvalidSignatureException extends IOException {

	private static final long serialVersionUID = -5680142524859293315L;

	public InvalidSignatureException() {
	}

	public InvalidSignatureException(String message) {
		super(message);
	}

	public InvalidSignatureException(Throwable cause) {
		super(cause.getMessage() != null ?
				cause.getMessage() : cause.toString(), cause);
	}
}
