/*
 * Keeps the remove and remove-all actions of a GroupMembersPanel in step with its assigned list:
 * remove is enabled only while an item is selected there.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class MembersSelectionListener implements ListSelectionListener
{
	final GroupMembersPanel panel;

	MembersSelectionListener(GroupMembersPanel panel)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		this.panel.removeAction.setEnabled(this.panel.assignedList.getSelectedIndex() >= 0);
		// The size is rechecked on every selection change, so remove-all turns off once the
		// assigned list is empty.
		this.panel.removeAllAction.setEnabled(this.panel.assignedList.getModel().getSize() > 0);
	}
}
