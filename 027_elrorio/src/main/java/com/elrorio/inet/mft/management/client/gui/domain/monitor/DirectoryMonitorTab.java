package com.elrorio.inet.mft.management.client.gui.domain.monitor;

import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Informer;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public final class DirectoryMonitorTab extends NamedTabPanel
{
	private static final Icon ICON = new ImageIcon(DirectoryMonitorTab.class.getResource(xorDecode(toXorChars(
		""))), "");
	private static final long BYTES_PER_MB = 1048576L;

	private final MonitorTableModel monitorTableModel;
	private final JTable monitorTable;
	private final Action startAction;
	private final Action editAction;
	private final Action deleteAction;
	private final Action refreshAction;
	public static boolean skipLoopFlag;

	public DirectoryMonitorTab(EventContext context, DomainDescriptor descriptor)
	{
		super(context, descriptor.getName());
		boolean skip = skipLoopFlag;
		monitorTableModel = new MonitorTableModel(this.context, findMonitors(descriptor));
		monitorTable = new JTable();
		startAction = new AddMonitorAction(this.context, descriptor.getName(), monitorTableModel);
		editAction = new EditMonitorAction(this.context, descriptor.getName(), monitorTable, monitorTableModel);
		deleteAction = new RemoveMonitorAction(this.context, descriptor.getName(), monitorTable, monitorTableModel);
		deleteAction.setEnabled(false);
		refreshAction = new StartMonitorsAction(this.context, name, monitorTableModel);
		new Informer(this).registerComponent(monitorTable);
		buildColumns();
		addMonitorTab();
		disableActions();
		if (AbstractEvent.guardFlag)
		{
			skipLoopFlag = !skip;
		}
	}

	@Override
	public String getInfo()
	{
		boolean skip = skipLoopFlag;
		int monitors = monitorTableModel.getRowCount();
		if (monitors == 0)
			return null;
		long currentQuota = 0L;
		long usedQuota = 0L;
		DirectoryMonitor monitor;
		DirectoryMonitor[] monitorArray = monitorTableModel.getMonitors();
		for (int i = 0; i < monitorArray.length; i++)
		{
			monitor = monitorArray[i];
			DirectoryQuota quota = monitor.getQuota();
			if (quota != null)
			{
				usedQuota += quota.getCurrentValue();
				currentQuota += quota.getValue();
			}
			if (skip)
				break;
		}

		return new StringResource(context, messages[6], new Object[] {
			new Integer(monitors),
			new Long(usedQuota / 1048576L),
			new Long(currentQuota / 1048576L)
		}).toString();
	}

	public void showMenu(Component dataView, int x, int y)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(startAction);
		item.setFont(item.getFont().deriveFont(0));
		menu.add(item);
		item = new JMenuItem(editAction);
		item.setFont(item.getFont().deriveFont(0));
		menu.add(item);
		item = new JMenuItem(deleteAction);
		item.setFont(item.getFont().deriveFont(0));
		menu.add(item);
		menu.show(dataView, x, y);
	}

	public String getText()
	{
		return toString();
	}

	public Icon getIcon()
	{
		return ICON;
	}

	@Override
	public String toString()
	{
		return messages[0];
	}

	private void buildColumns()
	{
		monitorTable.getSelectionModel().setSelectionMode(0);
		monitorTable.setIntercellSpacing(new Dimension(0, 0));
		monitorTable.getTableHeader().setReorderingAllowed(false);
		monitorTable.setModel(new TableSorter(monitorTableModel, monitorTable.getTableHeader()));
		TableColumnModel columnModel = monitorTable.getColumnModel();
		columnModel.getColumn(0).setMinWidth(15);
		columnModel.getColumn(0).setPreferredWidth(15);
		columnModel.getColumn(0).setCellRenderer(new TooltipTableCellRenderer());
		columnModel.getColumn(1).setMinWidth(35);
		columnModel.getColumn(1).setPreferredWidth(35);
		columnModel.getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
		columnModel.getColumn(2).setMinWidth(10);
		columnModel.getColumn(2).setPreferredWidth(10);
		columnModel.getColumn(3).setMinWidth(10);
		columnModel.getColumn(3).setPreferredWidth(10);
		columnModel.getColumn(4).setMinWidth(5);
		columnModel.getColumn(4).setPreferredWidth(5);
		columnModel.getColumn(5).setMinWidth(5);
		columnModel.getColumn(5).setPreferredWidth(5);
		columnModel.getColumn(6).setMinWidth(5);
		columnModel.getColumn(6).setPreferredWidth(5);
		columnModel.getColumn(7).setMinWidth(5);
		columnModel.getColumn(7).setPreferredWidth(5);
		monitorTable.getSelectionModel().addListSelectionListener(new MonitorSelectionListener(this));
	}

	private JComponent createPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(0, 12));
		panel.add(new JScrollPane(monitorTable), messages[4]);
		panel.add(createButtonPanel(), messages[5]);
		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}

	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel(new MigLayout(messages[1], messages[2], ""));
		buttonPanel.add(new JButton(refreshAction));
		JButton startButton = new JButton(startAction);
		JButton addButton = new JButton(editAction);
		JButton deleteButton = new JButton(deleteAction);
		UITools.makeSameWidth(new JButton[] {
			startButton,
			addButton,
			deleteButton
		});
		buttonPanel.add(startButton, messages[3]);
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		return buttonPanel;
	}

	private DirectoryMonitor[] findMonitors(DomainDescriptor descriptor)
	{
		DirectoryMonitorServiceDescriptor serviceDescriptor = (DirectoryMonitorServiceDescriptor) descriptor
			.findServiceDescriptor(com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor.class);
		return serviceDescriptor != null ? serviceDescriptor.getMonitors() : new DirectoryMonitor[0];
	}

	private void addMonitorTab()
	{
		tabbedPane.addTab(toString(), createPanel());
	}

	private void disableActions()
	{
		editAction.setEnabled(false);
		deleteAction.setEnabled(false);
	}

	static JTable getMonitorTable(DirectoryMonitorTab tab)
	{
		return tab.monitorTable;
	}

	static Action getEditAction(DirectoryMonitorTab tab)
	{
		return tab.editAction;
	}

	static Action getDeleteAction(DirectoryMonitorTab tab)
	{
		return tab.deleteAction;
	}

	private static char[] toXorChars(String str)
	{
		char chars[] = str.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x21;
		}
		return chars;
	}

	// Decodes an encoded string constant with a five-key XOR cycle
	private static String xorDecode(char enc[])
	{
		int j = 0;
		for (int len = enc.length; j < len; j++)
		{
			int key;
			switch (j % 5)
			{
				case 0:
					key = 85;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 15;
					break;
				default:
					key = 33;
					break;
			}
			enc[j] = (char) (enc[j] ^ key);
		}

		return new String(enc).intern();
	}

	private static final String messages[] = {
		xorDecode(toXorChars("")), xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

}
