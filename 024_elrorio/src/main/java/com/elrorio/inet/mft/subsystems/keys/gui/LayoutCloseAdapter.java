package com.elrorio.inet.mft.subsystems.keys.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LayoutCloseAdapter extends WindowAdapter {
	final KeyDetailsDialog owner;

    LayoutCloseAdapter(KeyDetailsDialog owner) {
		this.owner = owner;
	}

    @Override
    public void windowClosing(WindowEvent e) {
		this.owner.cancel();
	}

}
