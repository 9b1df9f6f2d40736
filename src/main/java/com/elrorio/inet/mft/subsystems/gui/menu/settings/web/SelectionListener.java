package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener {

	final WebSettingsPanel2 webPanel;

	SelectionListener(WebSettingsPanel2 webPanel) {
		this.webPanel = webPanel;
	}

	public void itemStateChanged(ItemEvent event) {
		if (ItemEvent.SELECTED == event.getStateChange()) {
			webPanel.onSelectionChanged();
		}
	}
}
