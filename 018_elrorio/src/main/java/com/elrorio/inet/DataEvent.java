package com.elrorio.inet;

import java.util.EventObject;

public class DataEvent extends EventObject {
	private Object data;
	private Object tag;
	private String label;
	
	public DataEvent(Object data, Object tag, String label) {
		super(data);
		this.data = data;
		this.tag = tag;
		this.label = label;
	}
	
	@Override
	public Object getSource() {
		return data;
	}
	
	public Object getTag() {
		return tag;
	}
	
	public String getLabel() {
		return label;
	}
}
