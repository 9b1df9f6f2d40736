package com.elrorio.inet;

import java.util.EventObject;

public class ProgressEvent2 extends EventObject {
	public static final int TYPE_START = 0;
	public static final int TYPE_END = 1;
	private String label;
	private long size;
	private int count = 0;
	
	public ProgressEvent2(Object source, String label, long size, int count) {
		super(source);
		this.label = label;
		this.size = size;
		this.count = count;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getSize() {
		return size;
	}
	
	public int getCount() {
		return count;
	}
}
