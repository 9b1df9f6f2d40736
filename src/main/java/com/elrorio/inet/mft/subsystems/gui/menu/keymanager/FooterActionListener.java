package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FooterActionListener implements ActionListener {
	
	final NameInputDialog dialog;
	
	FooterActionListener(NameInputDialog dialog1) {
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent evt) {
		dialog.onConfirm();
	}
}
