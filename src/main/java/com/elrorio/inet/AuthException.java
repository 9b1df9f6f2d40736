package com.elrorio.inet;

public class AuthException extends Exception {
	private static final long serialVersionUID = -7616971153344456147L;

	public AuthException() {
		super();
	}

	public AuthException(String s) {
		super(s);
	}

	public AuthException(String s, Throwable cause) {
		super(s, cause);
	}

	public AuthException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
}
