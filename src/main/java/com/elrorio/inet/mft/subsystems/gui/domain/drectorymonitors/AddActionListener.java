package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener
	implements ActionListener
{
	AddActionListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void actionPerformed (ActionEvent event)
	{
		owner.onAdd ();
	}

	final DirectoryMonitorPanel owner;
}
