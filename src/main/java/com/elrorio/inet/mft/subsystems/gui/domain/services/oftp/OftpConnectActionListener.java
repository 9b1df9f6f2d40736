package com.elrorio.inet.mft.subsystems.gui.domain.services.oftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OftpConnectActionListener implements ActionListener {

	final OftpMessageRepositoryDialog dialog;

	OftpConnectActionListener(OftpMessageRepositoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.fireConnect();
	}
}
