package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {

	final MaskListPanel target;

	DelegatingActionListener(MaskListPanel target) {
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		target.importMasks();
	}

}
