package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener {
	DeleteActionListener(ButtonPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.refreshView();
	}

	final ButtonPanel owner;
}
