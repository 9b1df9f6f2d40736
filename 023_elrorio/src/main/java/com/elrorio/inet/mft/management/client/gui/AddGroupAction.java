package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class AddGroupAction extends ContextAction {
	private final GroupTableModel groupStore;
	private final String domainName;
	private static final String[] texts = new String[] { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };

	public AddGroupAction(EventContext context, String domainName, GroupTableModel groupStore) {
		super(context, texts[4], texts[3]);
		Assert.notNull(groupStore);
		this.groupStore = groupStore;
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public void actionPerformed(ActionEvent e) {
		boolean lenient = ClientFlags.lenient;
		List groups = new ArrayList(Arrays.asList(groupStore.getGroups()));
		ResourceDescriptor[] descs = new ResourceDescriptorsEvent(context, domainName).dispatch()
				.getDescriptors();
		GroupCreationPanel groupPanel = new GroupCreationPanel(context, descs);
		StandardDialog dialog = new StandardDialog(null, new StringResource(context,
				texts[0]).toString(), groupPanel, context);

		// the dialog is shown again until a group is added or the dialog is canceled
		while (!showDialog(dialog)) {
			Group group = groupPanel.createGroup();
			if (groups.contains(group)) {
				notifyGroup(group);
				if (!lenient)
					continue;
			}
			
			try {
				new GroupAccountsTask(context, domainName, group).perform();
				groups.add(group);
				groupStore.setGroups((Group[]) groups.toArray(new Group[groups.size()]));
				return;
			} catch (Throwable t) {
				new ErrorEvent(context, t, true).fire();
			}
		}
	}

	private boolean showDialog(StandardDialog dialog) {
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private void notifyGroup(Group group) {
		new Notification(context, texts[1], texts[2]).show(group.getName());
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 64;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x70 :
	      i % 5 == 1 ? 0x71 :
	      i % 5 == 2 ? 0x19 :
	      i % 5 == 3 ? 0x2d : 0x40;
	  return new String(chars).intern();
	}
}
