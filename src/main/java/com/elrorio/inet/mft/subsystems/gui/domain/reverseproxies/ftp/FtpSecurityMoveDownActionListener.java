package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpSecurityMoveDownActionListener implements ActionListener {
    final FtpSecurityPanel panel;

	FtpSecurityMoveDownActionListener(FtpSecurityPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.onMoveDown();
	}
}
