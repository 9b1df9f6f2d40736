package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UploadActionListener implements ActionListener {
	UploadActionListener(ButtonPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.transfer();
	}

	final ButtonPanel owner;
}
