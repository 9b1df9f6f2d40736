package com.elrorio.inet.mft.subsystems.keys.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseAdapter extends WindowAdapter {
	final PgpKeySelectorDialog owner;

    DialogCloseAdapter(PgpKeySelectorDialog owner) {
		this.owner = owner;
	}

    @Override
    public void windowClosing(WindowEvent e) {
		this.owner.onWindowClosing();
	}
}
