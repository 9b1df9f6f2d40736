package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Clears and disables the login field while the default check box is selected
class ClearOnCheckListener implements ActionListener {
	final SiteSettingsPanel panel;

	ClearOnCheckListener(SiteSettingsPanel p) {
		panel = p;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (panel.defaultCheckBox.isSelected()) {
			panel.loginPasswordField.setText("");
		}

		panel.loginPasswordField.setEnabled(!panel.defaultCheckBox.isSelected());
	}
}
