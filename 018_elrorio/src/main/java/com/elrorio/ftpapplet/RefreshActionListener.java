package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

	final private ConnectionDialog dialog;

	RefreshActionListener(final ConnectionDialog dialog) {
		super();

		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent event) {
		this.dialog.hideDialog();
	}
}
