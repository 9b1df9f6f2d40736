package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDetailsActionListener implements ActionListener
{

	KeyDetailsActionListener(KeyDetailsDialog keydetailsdialog)
	{
		dialog = keydetailsdialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.handleAction();
	}

	final KeyDetailsDialog dialog;
}
