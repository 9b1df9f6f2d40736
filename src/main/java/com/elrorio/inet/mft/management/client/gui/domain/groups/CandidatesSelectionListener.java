package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CandidatesSelectionListener implements ListSelectionListener
{
	final GroupMembersPanel this$0;

	CandidatesSelectionListener(GroupMembersPanel groupmemberspanel)
	{
		this.this$0 = groupmemberspanel;
	}

	public void valueChanged(ListSelectionEvent listselectionevent)
	{
		boolean flag = this$0.availableList.getSelectedIndex() >= 0;

		this$0.addAction.setEnabled(flag);

		this$0.addAllAction.setEnabled(this$0.availableList.getModel().getSize() > 0);
	}
}
