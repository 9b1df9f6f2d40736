package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FirstButtonListener implements ActionListener {

	final WebSettingsPanel2 webPanel;

	FirstButtonListener(WebSettingsPanel2 webPanel) {
		this.webPanel = webPanel;
	}

	public void actionPerformed(ActionEvent event) {
		webPanel.onFirstAction();
	}
}
