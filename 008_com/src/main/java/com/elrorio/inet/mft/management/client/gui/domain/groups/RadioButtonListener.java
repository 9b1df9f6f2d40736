package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class RadioButtonListener implements ActionListener
{
	final NewGroupPanel this$0;

	RadioButtonListener(NewGroupPanel newgrouppanel)
	{
		this.this$0 = newgrouppanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.this$0.onRadioChanged((JRadioButton) e.getSource());
	}
}
