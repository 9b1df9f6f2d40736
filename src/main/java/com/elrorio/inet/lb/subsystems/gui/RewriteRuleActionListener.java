package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RewriteRuleActionListener
    implements ActionListener
{
	final RewriteRuleDialog owner;

	RewriteRuleActionListener(RewriteRuleDialog instance)
	{
		owner = instance;
	}

	public void actionPerformed(ActionEvent event)
	{
		owner.onDelete();
	}
}
