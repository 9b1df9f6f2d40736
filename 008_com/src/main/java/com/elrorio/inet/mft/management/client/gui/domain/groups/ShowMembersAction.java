package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreAccountsTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class ShowMembersAction extends ContextAction
{

	private static final String actionName = decodeString(encodeChars(""));

	private static final String actionDescription = decodeString(encodeChars(""));

	private final JTable table;
	private final GroupTableModel groups;
	private final GroupMembersPresenter membersPresenter;

	public ShowMembersAction(EventContext context, JTable table, String domainName, GroupTableModel groups)
	{
		super(context, actionName, actionDescription);

		Assert.notNull(table);
		this.table = table;
		Assert.notNull(groups);
		this.groups = groups;

		GroupMembersDialog membersDialog = new GroupMembersDialog(Registry.getFrame(), context);
		StoreAccountsTask operation = new StoreAccountsTask(new BusyDialog(membersDialog.getDialog()), new ManagerErrorDialog(membersDialog.getDialog()));

		this.membersPresenter = new GroupMembersPresenter(context, domainName, membersDialog, operation);
	}

	public void actionPerformed(ActionEvent e)
	{
		int selectedRow = table.getSelectedRow();

		if (selectedRow == -1) {
			return;
		}

		selectedRow = ((SortableTableModel) table.getModel()).getBaseIndex(selectedRow);

		List list = Arrays.asList(groups.toGroupArray());

		Group group = (Group) list.get(selectedRow);
		membersPresenter.showGroup(group.getName());
	}

	private static char[] encodeChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3e;
		}
		return chars;
	}

	// Reverses the XOR applied to the stored string constants.
	private static String decodeString(char[] chars)
	{
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0 :
					key = 96;
					break;
				case 1 :
					key = 90;
					break;
				case 2 :
					key = 70;
					break;
				case 3 :
					key = 79;
					break;
				default :
					key = 62;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
