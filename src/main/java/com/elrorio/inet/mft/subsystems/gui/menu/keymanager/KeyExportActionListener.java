package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyExportActionListener implements ActionListener
{

	KeyExportActionListener(KeyExportDialog keyexportdialog)
	{
		dialog = keyexportdialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		dialog.handleAction();
	}

	final KeyExportDialog dialog;
}
