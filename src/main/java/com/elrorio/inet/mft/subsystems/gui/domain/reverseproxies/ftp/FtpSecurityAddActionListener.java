package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpSecurityAddActionListener implements ActionListener {
    final FtpSecurityPanel panel;

	FtpSecurityAddActionListener(FtpSecurityPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onAdd();
	}
}
