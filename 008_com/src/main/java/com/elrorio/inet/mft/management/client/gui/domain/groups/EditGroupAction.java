package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.requests.GroupNamesRequest;
import com.elrorio.inet.mft.subsystems.gui.operation.EditGroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreGroupTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

public class EditGroupAction extends ContextAction implements EditGroupListener
{

	private static final String actionName = decodeString(encodeChars(""));

	private static final String actionDescription = decodeString(encodeChars(""));

	private static final String editTitle = decodeString(encodeChars(""));

	private final JTable table;
	private final GroupTableModel groups;
	private final String domainName;

	private final StoreGroupTask operation;

	private int selectedRow;

	public EditGroupAction(EventContext context, String domainName, JTable table, GroupTableModel groups)
	{
		super(context, actionName, actionDescription);

		Assert.notNull(table);
		this.table = table;
		Assert.notNull(groups);
		this.groups = groups;
		Assert.notNull(domainName);
		this.domainName = domainName;

		this.operation = StoreGroupTask.create(Registry.getFrame());
	}

	public void actionPerformed(ActionEvent e)
	{
		selectedRow = table.getSelectedRow();

		if (selectedRow == -1) {
			return;
		}

		selectedRow = ((SortableTableModel) table.getModel()).getBaseIndex(selectedRow);

		List filteredGroups = new ArrayList(Arrays.asList(groups.toGroupArray()));
		Group group = (Group) filteredGroups.remove(selectedRow);

		String[] groupNames = (new GroupNamesRequest(context, domainName)).execute().getGroupNames();

		GroupDetailsPanel detailsPanel = new GroupDetailsPanel(context, domainName, group, groupNames);
		StandardDialog dialog = new StandardDialog(Registry.getFrame(),
				new StringResource(context, editTitle).toString(group.getName()),
				detailsPanel, context);
		dialog.setPacked(false);
		dialog.setSize(new Dimension(500, 400));

		if (showEditDialog(dialog)) {
			return;
		}

		Group newGroup = detailsPanel.getGroup();
		operation.start(this, domainName, newGroup);

	}

	public void replaceGroup(StoreGroupTask operation, Group group)
	{
		groups.setGroup(selectedRow, group);

	}

	public void onEditFailed(StoreGroupTask operation)
	{
	}

	private boolean showEditDialog(StandardDialog dialog)
	{
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private static char[] encodeChars(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4b;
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
					key = 121;
					break;
				case 1 :
					key = 6;
					break;
				case 2 :
					key = 2;
					break;
				case 3 :
					key = 97;
					break;
				default :
					key = 75;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
