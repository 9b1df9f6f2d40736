package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener
	implements ListSelectionListener
{
	SelectionChangeListener (DirectoryMonitorPanel panel)
	{
		owner = panel;
	}

	public void valueChanged (ListSelectionEvent event)
	{
		owner.updateButtonStates ();
	}

	final DirectoryMonitorPanel owner;
}
