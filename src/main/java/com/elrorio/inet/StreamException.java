package com.elrorio.inet;

public class StreamException extends Exception {
	private static final long serialVersionUID = 6404207467612415983L;
	public StreamException() {
		super();
	}

	public StreamException(String s) {
		super(s);
	}

	public StreamException(String s, Throwable cause) {
		super(s, cause);
	}

	public StreamException(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
}
