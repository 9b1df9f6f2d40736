package com.elrorio.ftpapplet;

public class ToggleSetting {
	private boolean enabled = false;
	private String value = null;
	public ToggleSetting(boolean enabled, String value){
		this.enabled = enabled;
		this.value = value;
	}
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	public boolean isEnabled(){
		return this.enabled;
	}

	public void setValue(String value){
		this.value = value;
	}
	public String getValue(){
		return this.value;
	}
}
