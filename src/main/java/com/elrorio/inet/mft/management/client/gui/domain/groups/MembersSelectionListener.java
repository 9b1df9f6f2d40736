package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MembersSelectionListener implements ListSelectionListener
{
	final GroupMembersPanel this$0;

	MembersSelectionListener(GroupMembersPanel groupmemberspanel)
	{
		this.this$0 = groupmemberspanel;
	}

	public void valueChanged(ListSelectionEvent listselectionevent)
	{
		boolean flag = this.this$0.assignedList.getSelectedIndex() >= 0;
		this.this$0.removeAction.setEnabled(flag);
		this.this$0.removeAllAction.setEnabled(this.this$0.assignedList.getModel().getSize() > 0);
	}
}
