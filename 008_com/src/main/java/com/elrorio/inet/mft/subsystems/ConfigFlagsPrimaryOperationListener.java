package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfigFlagsPrimaryOperationListener implements ActionListener {
	final ConfigFlags configFlags;
	ConfigFlagsPrimaryOperationListener(ConfigFlags d) {
		this.configFlags = d;
	}
	public void actionPerformed(ActionEvent e) {
		configFlags.performPrimaryOperation();
	}
}
