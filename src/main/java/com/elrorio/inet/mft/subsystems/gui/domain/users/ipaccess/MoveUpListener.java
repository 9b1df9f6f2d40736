package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveUpListener implements ActionListener {
	
	final IpAccessPanel owner;

	MoveUpListener(IpAccessPanel owner){
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.moveUp();
	}
}
