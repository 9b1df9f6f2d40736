package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigFlagsSecondaryOperationListener implements ActionListener {
	final ConfigFlags configFlags;
	ConfigFlagsSecondaryOperationListener(ConfigFlags d) {
		this.configFlags = d;
	}
	public void actionPerformed(ActionEvent e) {
		configFlags.performSecondaryOperation();
	}
}
