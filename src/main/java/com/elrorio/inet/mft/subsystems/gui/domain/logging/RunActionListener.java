package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunActionListener implements ActionListener {

	final LogSelectorPanel owner;

	RunActionListener(LogSelectorPanel logSelectorPanel) {
		owner = logSelectorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.runSelected();
	}
}
