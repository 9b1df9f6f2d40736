package com.elrorio.inet.mft.management.client.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableActionListener implements ActionListener
{
	final GroupsPanel this$0;

	TableActionListener(GroupsPanel groupspanel)
	{
		this.this$0 = groupspanel;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		this.this$0.editSelectedGroup();
	}
}
