package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdButtonListener implements ActionListener {

	final WebSettingsPanel2 webPanel;

	ThirdButtonListener(WebSettingsPanel2 webPanel) {
		this.webPanel = webPanel;
	}

	public void actionPerformed(ActionEvent event) {
		webPanel.onThirdAction();
	}
}
