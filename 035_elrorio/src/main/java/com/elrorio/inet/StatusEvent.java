package com.elrorio.inet;

import java.util.EventObject;

public class StatusEvent extends EventObject {
	private String value;

	public StatusEvent(Object source, String data) {
		super(source);
		value = data;
	}

	public java.lang.String getValue() {
		return value;
	}
}
