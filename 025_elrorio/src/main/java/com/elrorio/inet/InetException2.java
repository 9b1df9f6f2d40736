package com.elrorio.inet;

public class InetException2 extends Exception {
	private static final long serialVersionUID = -1894807561333924638L;

	public InetException2() {
		super();
	}

	public InetException2(String s) {
		super(s);
	}

	public InetException2(String s, Throwable cause) {
		super(s, cause);
	}

	public InetException2(Throwable cause) {
		super(cause.getMessage()==null ? cause.toString() : cause.getMessage(), cause);
	}
}
