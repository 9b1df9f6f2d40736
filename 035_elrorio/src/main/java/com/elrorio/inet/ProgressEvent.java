package com.elrorio.inet;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

    private String value;

	public ProgressEvent(Object source, String data) {
		super(source);
		value = data;
	}

	public java.lang.String getValue() {
		return value;
	}
}
