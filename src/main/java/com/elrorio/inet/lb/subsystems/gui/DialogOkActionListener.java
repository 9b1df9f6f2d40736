package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkActionListener
    implements ActionListener
{
	final TabbedOptionsDialog owner;

	DialogOkActionListener(TabbedOptionsDialog dialog)
	{
		owner = dialog;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.onOk();
	}
}
