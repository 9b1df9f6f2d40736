package com.pelvonia.asteria.soap;

// A stand-in for the SOAP layer of the flow server's clients, which no part holds: the SOAP
// protocol of the flow server host program shows in no file. A failure to reach the server or to
// read its answer.

/**
 * A SOAP call that could not be made or whose answer could not be read.
 */
public class ASOAPException extends Exception {
	private static final long serialVersionUID = 1L;

	public ASOAPException(String message) {
		super(message);
	}

	public ASOAPException(String message, Throwable cause) {
		super(message, cause);
	}

	public ASOAPException(Throwable cause) {
		super(cause);
	}
}
