package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewFolderActionListener implements ActionListener {
	NewFolderActionListener(ButtonPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.deleteSelected();
	}

	final ButtonPanel owner;
}
