package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ContextButton extends JButton {

	public ContextButton(EventContext context, String[] fields) {
		super(new VariableInsertAction(context, fields));
		installFocusListener();
	}

	private void installFocusListener() {
		addFocusListener(new FocusInsertHandler(this));
	}
}
