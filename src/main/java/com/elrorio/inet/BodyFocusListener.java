package com.elrorio.inet;

public class BodyFocusListener extends Exception {
	public static BodyFocusListener wrap(Throwable cause) {
		return cause instanceof BodyFocusListener ? (BodyFocusListener) cause : new BodyFocusListener(cause);
	}

	public BodyFocusListener() {
	}

	public BodyFocusListener(String message) {
		super(message);
	}

	public BodyFocusListener(String message, Throwable cause) {
		super(message, cause);
	}

	public BodyFocusListener(Throwable cause) {
		super(cause);
	}
}
