package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerActionListener implements ActionListener {

	final AdministratorPanel2 target;

	TriggerActionListener(AdministratorPanel2 target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.onEdit();
	}

}
