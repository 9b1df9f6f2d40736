package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener
	implements ActionListener
{
	DeleteActionListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void actionPerformed (ActionEvent event)
	{
		owner.onDelete ();
	}

	final DirectoryMonitorPanel owner;
}
