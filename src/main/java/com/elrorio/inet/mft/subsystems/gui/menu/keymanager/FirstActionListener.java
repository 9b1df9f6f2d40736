package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstActionListener implements ActionListener {
	
	final KeyImportDialog2 keyImportDialog;
	
	FirstActionListener(KeyImportDialog2 keyImportDialog2) {
		this.keyImportDialog = keyImportDialog2;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		keyImportDialog.handleAction();
	}

}
