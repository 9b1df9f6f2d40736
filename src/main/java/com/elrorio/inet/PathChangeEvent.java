package com.elrorio.inet;

import java.util.EventObject;

public class PathChangeEvent extends EventObject {
	private String value;

	public PathChangeEvent(Object source, String data) {
		super(source);
		value = data;
	}

	public java.lang.String getValue() {
		return value;
	}
}
