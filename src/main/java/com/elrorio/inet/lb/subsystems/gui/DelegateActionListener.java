package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegateActionListener implements ActionListener {

	DelegateActionListener(TabbedOptionsDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onCancel();
	}

	final TabbedOptionsDialog owner;
}
