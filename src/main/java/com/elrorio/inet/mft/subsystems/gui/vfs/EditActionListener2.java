package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener2 implements ActionListener {

	final EntryListPanel owner;

	EditActionListener2(EntryListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		owner.edit();
	}
}
