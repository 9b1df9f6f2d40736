package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener
	implements ActionListener
{
	EditActionListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void actionPerformed (ActionEvent event)
	{
		owner.onEdit ();
	}

	final DirectoryMonitorPanel owner;
}
