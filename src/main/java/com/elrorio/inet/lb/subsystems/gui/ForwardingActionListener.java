package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {

	final VariableSelectionDialog target;

	ForwardingActionListener(VariableSelectionDialog target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.cancelSelection();
	}

}
