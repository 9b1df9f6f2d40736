package com.elrorio.inet;

public class FixedServiceException extends ServiceIoException {

	private static final long serialVersionUID = 4751091155634797096L;
	private static final String message = "".intern();
	
	public FixedServiceException() {
		super(message);
	}

}
