package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class FocusButton extends JButton {
	public FocusButton(EventContext context, String[] strings) {
		super(new InsertTextAction(context, strings));
		addFocusListener(new ActionFocusListener(this));
	}

}
