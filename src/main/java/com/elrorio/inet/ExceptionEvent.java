package com.elrorio.inet;

import java.util.EventObject;

/**
 * Event carrying an exception together with its source, target and name.
 */
public class ExceptionEvent extends EventObject {

	private Exception exception;
	private Object src;
	private Object peer;
	private String text;

	public ExceptionEvent(Object src, Object peer, String text, Exception e) {
		super(src);
		this.src = src;
		this.peer = peer;
		this.text = text;
		exception = e;
	}

	public Exception getException() {
		return exception;
	}

	@Override
	public Object getSource() {
		return src;
	}

	public Object getTarget() {
		return peer;
	}

	public String getName() {
		return text;
	}
}
