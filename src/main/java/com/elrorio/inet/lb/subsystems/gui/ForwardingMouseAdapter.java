package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ForwardingMouseAdapter extends MouseAdapter {

	final VariableSelectionDialog owner;

	ForwardingMouseAdapter(VariableSelectionDialog owner) {
		this.owner = owner;
	}

	public void mouseClicked(MouseEvent event) {
		owner.handleMouse(event);
	}

}
