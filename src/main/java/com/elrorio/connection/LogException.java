package com.elrorio.connection;

class LogException extends RuntimeException {

	private LogException() {
	}

	private LogException(String s) {
		super(s);
	}

	LogException(String message, Marker marker) {
	    this(message);
	}
}
