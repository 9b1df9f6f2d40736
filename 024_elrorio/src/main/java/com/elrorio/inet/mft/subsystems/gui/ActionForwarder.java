package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class ActionForwarder implements ActionListener
{
	final ServerStatusPanel handler;

	private ActionForwarder(ServerStatusPanel handler) {
		this.handler=handler;
	}

	public void actionPerformed(ActionEvent e) {
		handler.handleMenuAction(e);
	}

	ActionForwarder(ServerStatusPanel handler, AccessTag tag) {
		this(handler);
	}
}
