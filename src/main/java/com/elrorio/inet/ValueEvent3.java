package com.elrorio.inet;

import java.util.EventObject;

public class ValueEvent3 extends EventObject {
	private Object source;
	private Object value;
	private String label;
	
	public ValueEvent3(Object source, Object value, String label) {
		super(source);
		this.source = source;
		this.value = value;
		this.label = label;
	}
	
	@Override
	public Object getSource() {
		return source;
	}
	
	public Object getValue() {
		return value;
	}
	
	public String getLabel() {
		return label;
	}
}
