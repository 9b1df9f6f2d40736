package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

	final PartnerListPanel listPanel;

	ActionForwarder(PartnerListPanel listPanel) {
		this.listPanel = listPanel;
	}

	public void actionPerformed(ActionEvent e) {
		listPanel.handleAction();
	}
}
