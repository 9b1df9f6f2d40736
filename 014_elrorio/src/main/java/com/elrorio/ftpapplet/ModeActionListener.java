package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {

	final DetailsPanel owner;

	ModeActionListener(DetailsPanel detailspanel) {
		owner = detailspanel;

	}

	public void actionPerformed(ActionEvent arg0) {

		DetailsPanel.getModel(owner).setMode(3);
		DetailsPanel.refresh(owner);

	}

}
