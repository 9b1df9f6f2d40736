package com.elrorio.inet;

public class NetworkException extends Exception {
	private static final long serialVersionUID = 6404207467612415983L;
	public NetworkException() {
		super();
	}

	public NetworkException(String s) {
		super(s);
	}

	public NetworkException(String s, Throwable cause) {
		super(s, cause);
	}

	public NetworkException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
}
