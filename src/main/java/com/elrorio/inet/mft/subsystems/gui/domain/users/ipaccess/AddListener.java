package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddListener implements ActionListener {
	
	final IpAccessPanel owner;

	AddListener(IpAccessPanel owner){
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.add();
	}
}
