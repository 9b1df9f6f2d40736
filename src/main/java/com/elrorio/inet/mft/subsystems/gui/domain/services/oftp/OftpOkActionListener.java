package com.elrorio.inet.mft.subsystems.gui.domain.services.oftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OftpOkActionListener implements ActionListener {

	final OftpMessageRepositoryDialog dialog;

	OftpOkActionListener(OftpMessageRepositoryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.fireOk();
	}
}
