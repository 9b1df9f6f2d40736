package com.elrorio.inet.mft.subsystems.keys.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
	final PgpKeySelectorDialog owner;

    OkActionListener(PgpKeySelectorDialog owner) {
		this.owner = owner;
	}

    @Override
    public void actionPerformed(ActionEvent e) {
		this.owner.onOk();
	}
}
