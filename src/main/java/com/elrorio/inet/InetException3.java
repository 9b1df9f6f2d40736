package com.elrorio.inet;

public class InetException3 extends Exception {

	private static final long serialVersionUID = -1894807561333924638L;
	
	public InetException3() { }

	public InetException3(String message) {
		super(message);
	}

	public InetException3(String message, Throwable cause) {
		super(message, cause);
	}

	public InetException3(Throwable cause) {
        super((cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
	}

}
