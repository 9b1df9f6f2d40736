package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener implements ActionListener {

	final ServiceSettingsPanel owner;

	StopActionListener(ServiceSettingsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.onAdd();
	}
}
