package com.elrorio.inet.mft.management.client.gui.domain.groups;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AbstractTabPanel;
import com.elrorio.inet.mft.management.client.gui.events.GroupsEvent;
import com.elrorio.inet.mft.management.client.gui.events.GroupsEventListener;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequest;
import com.elrorio.inet.mft.management.client.gui.requests.GroupsRequestListener;
import com.elrorio.inet.mft.subsystems.accounts.gui.ClassState;
import com.elrorio.inet.mft.subsystems.accounts.gui.GroupEditor;
import com.elrorio.inet.mft.subsystems.gui.operation.EditGroupListener;
import com.elrorio.inet.mft.subsystems.gui.operation.GetGroupsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.GroupTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StoreGroupTask;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Class panel for: 1. Adding new group 2. Deleting 3. Editing existing one 4.
 * Viewing list of existing groups
 */
public final class GroupsPanel extends AbstractTabPanel implements
		GroupsRequestListener,
		GroupsEventListener,
		GroupTaskListener, EditGroupListener {
	private final GroupTableModel tableModel = new GroupTableModel(context);
	final JTable table = new JTable();

	private final JButton addButton;
	final JButton editButton;
	final JButton refreshButton;

	final JButton deleteButton;
	final JButton moveUpButton;

	private final GroupEditor accountsDialog;
	private final GetGroupsTask groupService;
	private final StoreGroupTask groupDialogService;

	private static final String[] labels = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	private static final Icon icon = new ImageIcon(GroupsPanel.class.getResource(decodeString(toXorChars(""))), "");


	public GroupsPanel(EventContext context, String domain) {
		super(context, domain);

		addButton = new JButton(new AddGroupAction(this.context, domain, tableModel));
		editButton = new JButton(new EditGroupAction(this.context, domain, table, tableModel));
		editButton.setEnabled(false);

		refreshButton = new JButton();
		refreshButton.setEnabled(false);

		deleteButton = new JButton(new RemoveMemberAction(this.context, domain, table, tableModel));
		deleteButton.setEnabled(false);

		moveUpButton = new JButton(new ShowMembersAction(this.context, table, domain, tableModel));
		moveUpButton.setEnabled(false);

		accountsDialog = new ClassState(new com.elrorio.inet.mft.subsystems.accounts.gui.GroupNameDialog(Registry.getFrame()));

		configureTable();
		tabbedPane.addTab(this.toString(), createContentPanel());
		configureButtons();

		groupService = GetGroupsTask.create(Registry.getFrame());
		groupDialogService = StoreGroupTask.create(Registry.getFrame());

		this.context.bind(GroupsRequest.class, this);
		this.context.bind(GroupsEvent.class, this);

		handleGroupsEvent(new GroupsEvent(this.context, domainName));
	}

	public void handleGroupsRequest(GroupsRequest request) {
		if (!request.getDomainName().equals(domainName)) return;

		request.setGroups(tableModel.toGroupArray());
	}

	public void handleGroupsEvent(GroupsEvent event) {
		if (!event.getDomainName().equals(domainName)) return;

		groupService.execute(this, domainName);
	}

	public void showMenu(Component parent, int x, int y) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem addGroupItem = new JMenuItem(addButton.getAction());
		addGroupItem.setFont(addGroupItem.getFont().deriveFont(Font.PLAIN));
		popup.add(addGroupItem);

		JMenuItem editGroupItem = new JMenuItem(editButton.getAction());
		editGroupItem.setFont(editGroupItem.getFont().deriveFont(Font.PLAIN));
		popup.add(editGroupItem);

		JMenuItem removeGroupItem = new JMenuItem(deleteButton.getAction());
		removeGroupItem.setFont(removeGroupItem.getFont().deriveFont(Font.PLAIN));
		popup.add(removeGroupItem);

		popup.addSeparator();

		JMenuItem showMembersItem = new JMenuItem(moveUpButton.getAction());
		showMembersItem.setFont(showMembersItem.getFont().deriveFont(Font.PLAIN));
		popup.add(showMembersItem);

		popup.show(parent, x, y);
	}

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public void destroy() {
		context.unbind(GroupsRequest.class, this);
		context.unbind(GroupsEvent.class, this);
	}

	@Override
	public String toString() {
		return labels[6];
	}

	public void completed(GetGroupsTask task, Group[] existedGroups) {
		tableModel.setGroups(existedGroups);
	}

	public void cancelled(GetGroupsTask task) {}

	public void onGroupAdded(StoreGroupTask task, Group group) {
		tableModel.addGroup(group);
	}

	public void onGroupDialogReady(StoreGroupTask task) {}

	private void configureTable() {
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTableHeader().setReorderingAllowed(false);
		table.setModel(new SortableTableModel(tableModel, table.getTableHeader()));

		table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
	}

	private JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.add(new JScrollPane(table), labels[4]);
		panel.add(createButtonPanel(), labels[5]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel(new MigLayout(labels[2], labels[1], ""));
		panel.add(moveUpButton);
		panel.add(addButton, labels[0]);
		panel.add(editButton);
		refreshButton.addActionListener(new TableActionListener(this));
		panel.add(refreshButton);

		panel.add(deleteButton, labels[3]);
		return panel;
	}

	private void configureButtons() {
		Resources resources = new Resources(labels[8]);
		refreshButton.setText(resources.getString(labels[9]));
		refreshButton.setMnemonic(resources.getChar(labels[7]));

		UITools.makeSameWidth(addButton, editButton, refreshButton, deleteButton);
	}

	final void editSelectedGroup() {
		Group group;
		try {
			group = accountsDialog.edit(tableModel.getGroup(table.getSelectedRow()),
																			tableModel.toGroupArray());
			groupDialogService.execute(this, domainName, group);
		} catch (CancellationException ignored) {}
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 0x1E;

		return c;
	}

	private static String decodeString(char[] b) {
		for (int i = 0, l = b.length; i < l; i++) {
			b[i] ^= (char) (switch (i % 5) {
				case 0 -> 0x4D;
				case 1 -> 0x12;
				case 2 -> 0x04;
				case 3 -> 0x09;
				default -> 0x1E;
			});
		}
		return new String(b).intern();
	}
}
