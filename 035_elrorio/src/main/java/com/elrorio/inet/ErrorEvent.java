package com.elrorio.inet;

import java.util.EventObject;

public class ErrorEvent extends EventObject {
	private String value;

	public ErrorEvent(Object source, String data) {
		super(source);
		value = data;
	}

	public java.lang.String getValue() {
		return value;
	}
}
