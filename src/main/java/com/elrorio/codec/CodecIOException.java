/*
 * I/O exception for codec failures; the cause constructor falls back to the cause's toString when
 * it has no message.
 */
package com.elrorio.codec;

import java.io.IOException;

public class CodecIOException extends IOException {

	public CodecIOException() {
	}

	public CodecIOException(String message) {
		super(message);
	}

	public CodecIOException(Throwable cause) {
		super(cause.getMessage() != null ?
				cause.getMessage() : cause.toString(), cause);
	}
}
