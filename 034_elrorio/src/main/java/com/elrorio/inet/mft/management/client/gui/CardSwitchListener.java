package com.elrorio.inet.mft.management.client.gui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSwitchListener
	implements ItemListener
{

	CardSwitchListener(final ResourcePanel owner, JPanel panel)
	{
		this.owner = owner;
		this.panel = panel;
	}

	public void itemStateChanged(ItemEvent event)
	{
		CardLayout cardlayout = (CardLayout) panel.getLayout();
		cardlayout.show(panel, event.getItem().toString());
	}

	final JPanel panel;
	final ResourcePanel owner;
}
