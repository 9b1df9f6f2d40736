package com.pelvonia.asteria.soap;

// A stand-in for the SOAP layer of the flow server's clients, which no part holds: the SOAP
// protocol of the flow server host program shows in no file. A fault that the server answered.

/**
 * A SOAP fault answered by the server: its fault code and message.
 */
public class ASOAPFaultException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String _faultCode;

	public ASOAPFaultException(String faultCode, String message) {
		super(message);
		_faultCode = faultCode;
	}

	public ASOAPFaultException(String message) {
		this(null, message);
	}

	public String getFaultCode() {
		return _faultCode;
	}
}
