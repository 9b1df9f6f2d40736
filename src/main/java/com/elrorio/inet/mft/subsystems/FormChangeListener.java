package com.elrorio.inet.mft.subsystems;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FormChangeListener implements DocumentListener {

	final MainPanel changeHandler;
	
	FormChangeListener(MainPanel changeHandler) {
		this.changeHandler = changeHandler;
	}
	
	public void insertUpdate(DocumentEvent e) {
		changeHandler.onSubmit();
	}
	
	public void removeUpdate(DocumentEvent e) {
		changeHandler.onSubmit();
	}
	
	public void changedUpdate(DocumentEvent e) { }
	
}
