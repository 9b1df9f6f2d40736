package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

	final PhoneAuthenticationPanel panel;

	CancelButtonListener(PhoneAuthenticationPanel phoneAuthenticationPanel) {
		panel = phoneAuthenticationPanel;
	}

	public void actionPerformed(ActionEvent actionevent) {
		panel.onCancelClicked();
	}
}
