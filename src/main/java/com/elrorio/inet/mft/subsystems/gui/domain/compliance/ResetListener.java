package com.elrorio.inet.mft.subsystems.gui.domain.compliance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener
{
	final PasswordPolicyPanel panel;

	ResetListener(PasswordPolicyPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		panel.notifyReset();
	}
}
