package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionChangeListener implements ItemListener {

	final LogSelectorPanel owner;

	SelectionChangeListener(LogSelectorPanel logSelectorPanel) {
		owner = logSelectorPanel;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		owner.showSelectedCard();
	}
}
