package com.elrorio.files;

import java.util.EventObject;

public class StatusEvent extends EventObject {
	
	private String name;
	private String value;
	
	private static int[] state;
	
	
	public StatusEvent(Object source, String name, String value) {
		super(source);
		
		this.name = name;
		this.value = value;
	}
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public static void setState(int[] values) {
		state = values;
	}
	
	public static int[] getState() {
		return state;
	}
	
	
	
	static {
		if (getState() == null) {
			setState(new int[5]);
		}
	}
	
}
