package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpSecurityRemoveActionListener implements ActionListener {
    final FtpSecurityPanel panel;

	FtpSecurityRemoveActionListener(FtpSecurityPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onRemove();
	}
}
