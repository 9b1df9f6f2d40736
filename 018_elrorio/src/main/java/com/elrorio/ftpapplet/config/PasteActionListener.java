package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteActionListener implements ActionListener {
	PasteActionListener(ButtonPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.refreshFrame();
	}

	final ButtonPanel owner;

}
