package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FtpSecurityItemListener implements ItemListener {

    final FtpSecurityPanel panel;

	FtpSecurityItemListener(FtpSecurityPanel panel) {
		this.panel = panel;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		panel.onSelectionChanged();
	}
}
