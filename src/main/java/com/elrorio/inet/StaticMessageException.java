package com.elrorio.inet;

public class StaticMessageException extends InetStreamException {

	private static final String message = "".intern();
	
	public StaticMessageException() {
		super(message);
	}		
		
}
