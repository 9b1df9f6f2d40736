package com.elrorio.inet.mft.subsystems.gui.vfs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

	final DescriptorListPanel owner;

	SelectionListener(DescriptorListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		owner.updateButtonStates();
	}
}
