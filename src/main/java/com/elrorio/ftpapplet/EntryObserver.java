package com.elrorio.ftpapplet;

public interface EntryObserver {
	public void onAdded(PasswordFileDialog e);
	public void onRemoved(PasswordFileDialog e);	
}
