package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener3 implements ActionListener {
	final FtpButtonPanel ftpButtonPanel;

	ForwardingActionListener3(FtpButtonPanel ftpButtonPanel) {
		this.ftpButtonPanel = ftpButtonPanel;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		ftpButtonPanel.closeWindow();
	}
}
