package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TriggerSelectionListener implements ListSelectionListener {

	final ActionContextsPanel actionContextsPanel;

	TriggerSelectionListener(ActionContextsPanel theActionContextsPanel) {
		this.actionContextsPanel = theActionContextsPanel;
	}

	public void valueChanged(ListSelectionEvent theEvent) {
		actionContextsPanel.updateButtonState();
	}

}
