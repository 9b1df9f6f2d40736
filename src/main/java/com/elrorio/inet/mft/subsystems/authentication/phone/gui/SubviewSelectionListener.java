package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SubviewSelectionListener implements ItemListener {

	final PhoneAuthenticationPanel panel;

	SubviewSelectionListener(PhoneAuthenticationPanel phoneAuthenticationPanel) {
		panel = phoneAuthenticationPanel;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		if (itemevent.getStateChange() == ItemEvent.SELECTED) {
			panel.onSubviewSelected();
		}		
	}
}
