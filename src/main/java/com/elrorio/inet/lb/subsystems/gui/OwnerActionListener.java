package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings({"WeakerAccess"})
class OwnerActionListener implements ActionListener
{
	final RewriteRulesDialog2 owner;


	OwnerActionListener(RewriteRulesDialog2 owner)
	{
		this.owner = owner;
	}


	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.onOk();
	}

}
