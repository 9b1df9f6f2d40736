/*
 * Stand-in for the RFC2253NameParserException of the IAIK crypto library (iaik.utils), which no
 * registry serves.
 */
package iaik.utils;

/**
 * A name text that is no valid RFC 2253 distinguished name.
 */
public class RFC2253NameParserException extends Exception {
	private static final long serialVersionUID = 1L;

	public RFC2253NameParserException(String message) {
		super(message);
	}

	public RFC2253NameParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
