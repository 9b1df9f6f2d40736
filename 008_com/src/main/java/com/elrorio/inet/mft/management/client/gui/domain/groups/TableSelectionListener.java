package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener
{
	final GroupsPanel this$0;

	TableSelectionListener(GroupsPanel groupspanel)
	{
		this.this$0 = groupspanel;
	}

	public void valueChanged(ListSelectionEvent listselectionevent)
	{
		boolean flag = this$0.table.getSelectedRow() != -1;
		this$0.editButton.setEnabled(flag);
		this$0.refreshButton.setEnabled(flag);
		this$0.deleteButton.setEnabled(flag);
		this$0.moveUpButton.setEnabled(flag);
	}
}
