package com.elrorio;

import java.io.IOException;

public class WrappedIOException4 extends IOException {

	public static WrappedIOException4 wrap(Throwable t) {
		return t instanceof WrappedIOException4 ? (WrappedIOException4) t : new WrappedIOException4(t);
	}

	public WrappedIOException4() {
		super();
	}

	public WrappedIOException4(String message) {
		super(message);
	}

	public WrappedIOException4(String message, Throwable cause) {
		super(message, cause);
	}

	public WrappedIOException4(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
