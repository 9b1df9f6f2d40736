package com.elrorio.inet.keyexchange;

import java.io.IOException;

public class KeyExchangeException extends IOException {

	private static final long serialVersionUID = -3430195160853821261L;
	
	public static KeyExchangeException wrap(Throwable exception) throws KeyExchangeException {
		throw (exception instanceof KeyExchangeException) ? (KeyExchangeException)exception : new KeyExchangeException(exception);
	}

	public KeyExchangeException() {
		super();
	}
	
	public KeyExchangeException(String message) {
		super(message);
	}
	
	public KeyExchangeException(String message, Throwable cause) {		
		super(message, cause);
	}

	public KeyExchangeException(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString() , cause);		
	}

}
