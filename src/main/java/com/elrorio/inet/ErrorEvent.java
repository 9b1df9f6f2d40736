package com.elrorio.inet;

import java.util.EventObject;

public class ErrorEvent extends EventObject {
	private Exception exception;
	private Object source;
	private Object payload;
	private String message;
	
	public ErrorEvent(Object source, Object payload, String message, Exception exception) {
		super(source);
		this.source = source;
		this.payload = payload;
		this.message = message;
		this.exception = exception;
	}
	
	public Exception getException() {
		return exception;
	}
	
	@Override
	public Object getSource() {
		return source;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public String getMessage() {
		return message;
	}
}
