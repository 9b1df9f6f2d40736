package com.pelvonia.asteria.communication.client;

// A stand-in for the flow server's client library, which no part holds: the protocol of the flow
// server host program shows in no file. The failure of a client call.

/**
 * A call of the flow server that failed.
 */
public class AsteriaClientException extends Exception {
	private static final long serialVersionUID = 1L;

	public AsteriaClientException(String message) {
		super(message);
	}

	public AsteriaClientException(String message, Throwable cause) {
		super(message, cause);
	}

	public AsteriaClientException(Throwable cause) {
		super(cause);
	}
}
