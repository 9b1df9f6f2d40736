package com.elrorio.inet;

import java.io.IOException;

public class InetException2 extends IOException {

	private static final long serialVersionUID = -1891852638320753173L;

	public static InetException2 wrap(Throwable throwable) {
		if (throwable instanceof InetException2) {
			return (InetException2) throwable;
		}
		else {
			return new InetException2(throwable);
		}
	}

	public InetException2() {
		super();
	}

	public InetException2(String message) {
		super(message);
	}

	public InetException2(String message, Throwable cause) {
		super(message, cause);
	}
	
	public InetException2(Throwable cause) {
		super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
	}
}
