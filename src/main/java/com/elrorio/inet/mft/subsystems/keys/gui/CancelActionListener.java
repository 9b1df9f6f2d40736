package com.elrorio.inet.mft.subsystems.keys.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
	final PgpKeySelectorDialog owner;

    CancelActionListener(PgpKeySelectorDialog owner) {
		this.owner = owner;
	}

    @Override
    public void actionPerformed(ActionEvent e) {
		this.owner.onCancel();
	}
}
