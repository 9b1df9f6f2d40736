package com.elrorio;

import java.io.IOException;

public class WrappedIOException3 extends IOException {

	public static WrappedIOException3 wrap(Throwable t) {
		return t instanceof WrappedIOException3
				? (WrappedIOException3) t
				: new WrappedIOException3(t);
	}

	public WrappedIOException3() {
		super();
	}

	public WrappedIOException3(String message) {
		super(message);
	}

	public WrappedIOException3(String message, Throwable cause) {
		super(message, cause);
	}

	public WrappedIOException3(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
