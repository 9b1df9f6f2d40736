package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

	final LogSelectorPanel owner;

	RefreshActionListener(LogSelectorPanel logSelectorPanel) {
		owner = logSelectorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.refreshAll();
	}
}
