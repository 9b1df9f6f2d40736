package com.elrorio.inet;

public class InetException extends Exception {

	public static InetException wrap(Throwable cause) {
		return cause instanceof InetException
				? (InetException)cause
				: new InetException(cause);
	}
	
	
	public InetException() {
	}
	
	
	public InetException(String message) {
		super(message);
	}
	
	
	public InetException(String message, Throwable cause) {
		super(message, cause);
	}
	
	
	public InetException(Throwable cause) {
		super(cause);
	}
	
}
