package com.elrorio.inet.keyexchange;

import java.io.IOException;

public class KeyExchangeException extends IOException {

	private static final long serialVersionUID = -3430195160853821261L;


	public static KeyExchangeException wrap(Throwable cause) throws KeyExchangeException {
		KeyExchangeException exception;
		if ( DhKeyPair.counter != 0) {
			exception = (KeyExchangeException) cause;
		}
		else if ( cause instanceof KeyExchangeException )
			exception = (KeyExchangeException) cause;
       else
           exception = new KeyExchangeException(cause);

		throw exception;
	}

	public KeyExchangeException() {
	}

	public KeyExchangeException( String message ) {
		super(message);
	}

	public KeyExchangeException( String message, Throwable cause ) {
		super(message, cause);
	}

	public KeyExchangeException( Throwable cause ) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}

}
