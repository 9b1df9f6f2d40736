package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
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

public final class ResourcesPanel extends NamedTreeItem implements TabContent {

	private final ResourceTableModel tableModel;
	private final JTable table;
	private final Action refreshAction;
	private final Action addAction;
	private final Action editAction;
	private final Action deleteAction;

	private static final Icon icon;

	private static final String[] keys = {
			decode(toKeyChars("")),
			decode(toKeyChars("")),
			decode(toKeyChars(""))};

	public ResourcesPanel(EventContext context, DomainDescriptor domainDescriptor) {
		super(context, domainDescriptor.getName());
		tableModel = new ResourceTableModel(this.context);
		table = new JTable();
		refreshAction = new TestResourceAction(this.context, table, tableModel);
		addAction = new ResourceServiceAction(this.context, domainDescriptor.getName(), tableModel);
		editAction = new ResourceEditAction(this.context, domainDescriptor.getName(), table, tableModel);
		deleteAction = new DeleteResourceAction(this.context, domainDescriptor.getName(), table, tableModel);
		configureTable();
		initLayout();
		this.context.bind(ResourceDescriptorsEvent.class, this);
		tableModel.setDescriptors(findResourceDescriptors(domainDescriptor));
	}

	public void handleResourcesChanged(ResourceDescriptorsEvent e) {
		if (e.getName().equals(getDomainName())) {
			e.setDescriptors(tableModel.getDescriptors());
		}
	}

	public void showMenu(Component component, int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem addItem = new JMenuItem(addAction);
		addItem.setFont(addItem.getFont().deriveFont(Font.PLAIN));
		menu.add(addItem);

		JMenuItem editItem = new JMenuItem(editAction);
		editItem.setFont(editItem.getFont().deriveFont(Font.PLAIN));
		menu.add(editItem);

		JMenuItem deleteItem = new JMenuItem(deleteAction);
		deleteItem.setFont(deleteItem.getFont().deriveFont(Font.PLAIN));
		menu.add(deleteItem);

		menu.addSeparator();
		JMenuItem refreshItem = new JMenuItem(refreshAction);
		refreshItem.setFont(refreshItem.getFont().deriveFont(Font.PLAIN));
		menu.add(refreshItem);
		menu.show(component, x, y);
	}

	public String getText() {
		return toString();
	}

	public Icon getIcon() {
		return icon;
	}

	@Override
	public void destroy() {
		context.unbind(ResourceDescriptorsEvent.class, this);
	}

	@Override
	public String toString() {
		return keys[2];
	}

	private void configureTable() {
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.getTableHeader().setReorderingAllowed(false);
		table.setModel(new TableSorter(tableModel, table.getTableHeader()));
		table.getColumnModel().getColumn(0).setMinWidth(10);
		table.getColumnModel().getColumn(0).setPreferredWidth(10);
		table.getColumnModel().getColumn(2).setMinWidth(10);
		table.getColumnModel().getColumn(2).setPreferredWidth(10);
		table.getSelectionModel().addListSelectionListener(new ServiceSelectionListener(this));
	}

	private void initLayout() {
		refreshAction.setEnabled(false);
		editAction.setEnabled(false);
		deleteAction.setEnabled(false);
		tabbedPane.addTab(toString(), createTablePanel());
		add(createActionButtons(), keys[0]);
	}

	private JComponent createTablePanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.add(new JScrollPane(table), keys[1]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private JPanel createActionButtons() {
		JPanel actionButtons = UITools.createButtonsPanel(
				new JButton[] { new JButton(addAction), new JButton(editAction), new JButton(deleteAction)},
				2);
		JPanel testButton = UITools.createButtonsPanel(new JButton[] { new JButton(refreshAction)}, 0);
		JPanel result = UITools.createHorizontalPanel(new JComponent[] { testButton, actionButtons},
				17, false);
		result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
		return result;
	}

	private ResourceDescriptor[] findResourceDescriptors(DomainDescriptor descriptor) {
		ResourceServiceDescriptor serviceDescriptor =
				(ResourceServiceDescriptor) descriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
		return serviceDescriptor != null ? serviceDescriptor.getDescriptors() : new ResourceDescriptor[0];
	}

	static JTable getTable(ResourcesPanel panel) {
		return panel.table;
	}

	static Action getRefreshAction(ResourcesPanel panel) {
		return panel.refreshAction;
	}

	static Action getEditAction(ResourcesPanel panel) {
		return panel.editAction;
	}

	static Action getDeleteAction(ResourcesPanel panel) {
		return panel.deleteAction;
	}

	 private static char[] toKeyChars(String data) {
    		char[] result = data.toCharArray();
    		if (result.length < 2) result[0] ^= '\f';
    		return result;
 	}

	// Decodes a string obfuscated with a five-character XOR key.
	private static String decode(char[] src) {
		int tempIndex;
		char ch;
		int len;
		int i;
		len = src.length;
		for (i = 0; i < len; i++) {
			tempIndex = i % 5;
			if (tempIndex == 0) {
				ch = 'X';
			}
			else if (tempIndex == 1) {
				ch = '}';
			}
			else if (tempIndex == 2) {
				ch = 'E';
			}
			else if (tempIndex == 3) {
				ch = ';';
			}
			else {
				ch = '\f';
			}
			src[i] ^= (int) ch;
		}
		return new String(src).intern();
	}

	 static {
		icon = new ImageIcon(ResourcesPanel.class.getResource(decode(toKeyChars(""))), "");
	}
}
