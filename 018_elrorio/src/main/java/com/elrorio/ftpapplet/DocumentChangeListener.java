package com.elrorio.ftpapplet;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

	final private SettingsPanel panel;

	DocumentChangeListener(final SettingsPanel panel) {
		super();

		this.panel = panel;
	}

	public void changedUpdate(final DocumentEvent event) {
		this.panel.validateForm();
	}

	public void removeUpdate(final DocumentEvent event) {
		this.panel.validateForm();
	}

	public void insertUpdate(final DocumentEvent event) {
		this.panel.validateForm();
	}
}
