package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {

	final PhoneAuthenticationPanel panel;

	OkButtonListener(PhoneAuthenticationPanel phoneAuthenticationPanel) {
		panel = phoneAuthenticationPanel;
	}

	public void actionPerformed(ActionEvent actionevent) {
		panel.onOkClicked();		
	}
}
