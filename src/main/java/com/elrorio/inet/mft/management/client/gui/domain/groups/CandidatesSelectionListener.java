/*
 * Keeps the add and add-all actions of a GroupMembersPanel in step with its available list: add is
 * enabled only while an item is selected there, and add-all only while that list holds any item.
 */
package com.elrorio.inet.mft.management.client.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CandidatesSelectionListener implements ListSelectionListener
{
	final GroupMembersPanel panel;

	CandidatesSelectionListener(GroupMembersPanel panel)
	{
		this.panel = panel;
	}

	public void valueChanged(ListSelectionEvent event)
	{
		panel.addAction.setEnabled(panel.availableList.getSelectedIndex() >= 0);

		panel.addAllAction.setEnabled(panel.availableList.getModel().getSize() > 0);
	}
}
