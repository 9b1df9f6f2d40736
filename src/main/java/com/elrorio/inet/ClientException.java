package com.elrorio.inet;

public class ClientException extends Exception {
	private static final long serialVersionUID = -5688483261264902730L;

	public ClientException() {
		super();
	}

	public ClientException(String s) {
		super(s);
	}

	public ClientException(String s, Throwable cause) {
		super(s, cause);
	}

	public ClientException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
}
