package com.elrorio.ftpapplet.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownloadActionListener implements ActionListener {
	DownloadActionListener(ButtonPanel panel) {
		super();
		this.owner = panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.reconnect();
	}

	final ButtonPanel owner;
}
