package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener
	implements ActionListener
{
	ClearActionListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void actionPerformed (ActionEvent event)
	{
		owner.onClear ();
	}

	final DirectoryMonitorPanel owner;
}
