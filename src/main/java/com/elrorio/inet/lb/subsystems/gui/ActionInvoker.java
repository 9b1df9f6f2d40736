package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionInvoker implements ActionListener {

	final AdministratorPanel target;

	ActionInvoker(AdministratorPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.onViewClicked();
	}

}
