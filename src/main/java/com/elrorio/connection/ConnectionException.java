package com.elrorio.connection;

public class ConnectionException extends Exception {

	public ConnectionException() {
		super();
		
	}

	public ConnectionException(String message) {
		super(message);
		
	}

	public ConnectionException(Throwable throwable) {
		super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
		
	}

	public ConnectionException(String msg, Throwable throwable) {
		super(msg, throwable);
		
	}

}
