package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener{
	
	final IpAccessPanel owner;
	
	RowSelectionListener(IpAccessPanel owner){
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent listselectionevent) {
		owner.onSelectionChanged();
	}
}
