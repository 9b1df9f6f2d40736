package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RewriteRuleRefreshActionListener
    implements ActionListener
{
	final RewriteRuleDialog owner;

	RewriteRuleRefreshActionListener(RewriteRuleDialog instance)
	{
		owner = instance;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.onOk();
	}
}
