package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {

	final FtpButtonPanel buttonPanel;

	RefreshListener(FtpButtonPanel panel) {
		buttonPanel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		buttonPanel.moveSelection();
	}
}
