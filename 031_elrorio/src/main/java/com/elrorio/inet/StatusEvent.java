package com.elrorio.inet;

import java.util.EventObject;

public class StatusEvent extends EventObject {

	private String label;

	public StatusEvent(Object source, String label) {
		super(source);
		this.label = label;

	}

	public String getLabel() {
		return label;
	}

}
