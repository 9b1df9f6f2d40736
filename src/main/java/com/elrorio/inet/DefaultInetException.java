package com.elrorio.inet;

public class DefaultInetException extends ParameterizedException {

	private static final String message = "".intern();
	
	public DefaultInetException() {
		super(message);
	}	
}
