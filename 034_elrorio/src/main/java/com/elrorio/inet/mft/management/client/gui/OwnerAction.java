package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {

	final ConfigurationDialog2 owner;

	OwnerAction(ConfigurationDialog2 owner, String content) {
		super(content);
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		ConfigurationDialog2.invokeCancel(owner);
	}
}
