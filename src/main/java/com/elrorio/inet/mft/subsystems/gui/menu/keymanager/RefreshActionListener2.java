package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
	
	final KeyEntryDialog2 dialog;
	
	RefreshActionListener2(KeyEntryDialog2 dialog1) {
		dialog = dialog1;
	}
	
	public void actionPerformed(ActionEvent evt) {
		dialog.onCancel();
	}
}
