package com.elrorio.inet;

import java.io.Serializable;

public class TaggedPair implements Serializable {
	
	private String first;
	private String second;

	private boolean flag = false;


	public TaggedPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public TaggedPair(String first, String second, boolean flag) {
		this(first, second);
		this.flag = flag;
	}
	
	public void setFirst(String first) {
		this.first = first;
	}
	
	
	public void setSecond(String second) {
		this.second = second;
	}
	
	
	public String getFirst() {
		return first;
	}
	
	
	public String getSecond() {
		return second;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TaggedPair)) return false;
		TaggedPair candidate = (TaggedPair)obj;
		return candidate.getFirst().equals(first) && candidate.getSecond().equals(second);
	}


	public boolean isFlag() {
		return flag;
	}


	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
}
