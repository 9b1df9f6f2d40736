package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	final ConfirmDialog4 confirmDialog;

	WindowCloseAdapter(ConfirmDialog4 confirmDialog) {
		this.confirmDialog = confirmDialog;
	}

	@Override
	public void windowClosing(WindowEvent ignored) {
		confirmDialog.onCancel();
	}
}
