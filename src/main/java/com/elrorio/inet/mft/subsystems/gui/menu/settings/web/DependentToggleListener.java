package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DependentToggleListener implements ItemListener {

	final SettingsPanel settingsPanel;

	DependentToggleListener(SettingsPanel settingsPanel) {
		this.settingsPanel = settingsPanel;
	}

	public void itemStateChanged(ItemEvent event) {
		settingsPanel.dependentBox.setEnabled(ItemEvent.DESELECTED == event.getStateChange());
	}
}
