package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewActionListener
	implements ActionListener
{
	ViewActionListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void actionPerformed (ActionEvent event)
	{
		owner.onView ();
	}

	final DirectoryMonitorPanel owner;
}
