package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {

	final PasswordDialog dialog;

	CloseDialogListener(PasswordDialog d) {
		dialog = d;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.confirmed = false;
		dialog.password = null;
		dialog.dispose();
	}
}
