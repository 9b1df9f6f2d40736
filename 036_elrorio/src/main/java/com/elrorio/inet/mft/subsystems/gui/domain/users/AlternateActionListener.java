package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlternateActionListener implements ActionListener {

	final UserAccountsPanel parent;

	AlternateActionListener(UserAccountsPanel parent) {
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		parent.onAlternateAction();
	}
	
}
