package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.oftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OftpAddActionListener implements ActionListener {
	final OftpProxyContext context;

	OftpAddActionListener(OftpProxyContext context) {
		this.context = context;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		context.onAdd();
	}
}
