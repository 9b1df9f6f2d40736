package com.elrorio.inet;

/**
 * Exception carrying an error code and a message.
 */
public class InetCodedException extends InetException {
	
	private static final long serialVersionUID = -3881584912365757361L;

	public final int code;
	public final String message;

	/**
	 * @param code the error code.
	 * @param message a message describing the error.
	 */
	public InetCodedException(int code, String message) {
		super(message);
		this.code = code;
		this.message = message;
	}
}
