package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshEntriesActionListener implements ActionListener {

	final EntryListPanel owner;

	RefreshEntriesActionListener(EntryListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		owner.refreshEntries();
	}
}
