package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpSecurityMoveUpActionListener implements ActionListener {
    final FtpSecurityPanel panel;

	FtpSecurityMoveUpActionListener(FtpSecurityPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onMoveUp();
	}
}
