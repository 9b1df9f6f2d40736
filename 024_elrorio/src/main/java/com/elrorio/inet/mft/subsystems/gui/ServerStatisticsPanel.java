package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.management.client.common.ManagementClient;
import com.elrorio.inet.mft.management.client.gui.AltStartupAction;
import com.elrorio.inet.mft.management.client.gui.NewDomainAction;
import com.elrorio.inet.mft.management.client.gui.OpenAllDomainsAction;
import com.elrorio.inet.mft.management.client.gui.StartupAction;
import com.elrorio.inet.mft.subsystems.gui.menu.ActionMenuItem;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Hours;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class ServerStatisticsPanel extends JPanel implements Identifiable, PopupMenuOwner, TreeItem {

	private static final String iconPath;
	private static final Icon icon;

	private final EventContext eventContext;
	private final ManagementClient client;
	private final Resources resources;

	private final JTabbedPane tabbedPane;

	private final JLabel uptimeLabel,
			uptimeValueLabel,
			maxMemoryLabel,
			maxMemoryValueLabel,
			totalMemoryLabel,
			totalMemoryValueLabel,
			allocatedMemoryLabel,
			allocatedMemoryValueLabel,
			threadsLabel,
			threadsValueLabel;

	private final JPopupMenu popupMenu;
	private final ActionEventForwarder menuListener;
	private final Map<ActionMenuItem, MenuItemAction> menuActions;

	public ServerStatisticsPanel(EventContext eventContext, ManagementClient client) {
		int counter = FlowState.counter;
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		Assert.notNull(client);
		this.client = client;

		resources = new Resources(strings[1]);

		tabbedPane = new JTabbedPane();

		uptimeLabel = new JLabel();
		uptimeValueLabel = new JLabel();

		maxMemoryLabel = new JLabel();
		maxMemoryValueLabel = new JLabel();

		totalMemoryLabel = new JLabel();
		totalMemoryValueLabel = new JLabel();

		allocatedMemoryLabel = new JLabel();
		allocatedMemoryValueLabel = new JLabel();

		threadsLabel = new JLabel();
		threadsValueLabel = new JLabel();

		popupMenu = new JPopupMenu();
		menuListener = new ActionEventForwarder(this);
		menuActions = CollectionTools.newMap();

		buildUi();
		if (counter != 0) {
			AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
		}
	}


	public void showMenu(Component component, int x, int y) {
		popupMenu.show(component, x, y);
	}

	public String getId() {
		return getText();
	}

	public String getText() {
		return resources.getString(strings[2]);
	}

	public Icon getIcon() {
		return icon;
	}

	public void updateStatistics(ServerStatistics statistics) {
		int counter = FlowState.counter;
		Hours hours = Hours.forTimeSpan(statistics.getUptime());

		uptimeValueLabel.setText(resources.getString(strings[16],
				hours.hours,
				hours.minutes,
				hours.seconds));

		maxMemoryValueLabel.setText(ByteFormat.format(statistics.getMaxMemory()));
		totalMemoryValueLabel.setText(ByteFormat.format(statistics.getTotalMemory()));
		allocatedMemoryValueLabel.setText(ByteFormat.format(statistics.getAllocatedMemory()));

		threadsValueLabel.setText(Integer.toString(statistics.getThreads()));
		if (AbstractEvent.flowFlag) {
			counter++;
			FlowState.counter = counter;
		}
	}



	protected void onMenuAction(ActionEvent e) {
		if (e.getSource() instanceof ActionMenuItem) {
			final MenuItemAction action = menuActions.get((ActionMenuItem) e.getSource());
			if (action != null) {
				action.perform();
			}
		}
	}


	private void buildUi() {
		initLayout();
		initMenu();
		initLabels();
	}


	private void initLayout() {
		setLayout(new BorderLayout(0, 0));

		tabbedPane.addTab(getText(), createStatisticsPanel());
		this.add(tabbedPane, strings[0]);
	}


	private JComponent createStatisticsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(strings[17], strings[19], strings[18]));

		panel.add(uptimeLabel);
		panel.add(uptimeValueLabel, strings[20]);

		panel.add(maxMemoryLabel);
		panel.add(maxMemoryValueLabel, strings[20]);

		panel.add(totalMemoryLabel);
		panel.add(totalMemoryValueLabel, strings[20]);

		panel.add(allocatedMemoryLabel);
		panel.add(allocatedMemoryValueLabel, strings[20]);

		panel.add(threadsLabel);
		panel.add(threadsValueLabel, strings[20]);

		panel.setBorder(UITools.createRecommendedBorder());
		return panel;
	}


	private void initMenu() {
		ActionMenuItem newDomain = new ActionMenuItem(strings[10], strings[5], null);
		newDomain.setFont(newDomain.getFont().deriveFont(Font.PLAIN));
		newDomain.addActionListener(menuListener);
		popupMenu.add(newDomain);
		menuActions.put(newDomain, new NewDomainAction(eventContext, client));

		popupMenu.addSeparator();

		ActionMenuItem startServer = new ActionMenuItem(strings[4], strings[6], null);
		startServer.setFont(startServer.getFont().deriveFont(Font.PLAIN));
		startServer.addActionListener(menuListener);
		popupMenu.add(startServer);
		menuActions.put(startServer, new StartupAction(eventContext, client));

		ActionMenuItem altStartServer = new ActionMenuItem(strings[8], strings[7], null);
		altStartServer.setFont(altStartServer.getFont().deriveFont(Font.PLAIN));
		altStartServer.addActionListener(menuListener);
		popupMenu.add(altStartServer);
		menuActions.put(altStartServer, new AltStartupAction(eventContext, client));

		ActionMenuItem openAll = new ActionMenuItem(strings[9], strings[3], null);
		openAll.setFont(openAll.getFont().deriveFont(Font.PLAIN));
		openAll.addActionListener(menuListener);
		popupMenu.add(openAll);
		menuActions.put(openAll, new OpenAllDomainsAction(eventContext, client));
	}


	private void initLabels() {
		uptimeLabel.setText(resources.getString(strings[12]));

		maxMemoryLabel.setText(resources.getString(strings[14]));

		totalMemoryLabel.setText(resources.getString(strings[15]));

		allocatedMemoryLabel.setText(resources.getString(strings[11]));

		threadsLabel.setText(resources.getString(strings[13]));
	}

	private static final String[] strings;
	static {
		String[] s = new String[21];
		iconPath = decodeString(prepareChars(""));
		s[0] = decodeString(prepareChars(""));
		s[1] = decodeString(prepareChars(""));
		s[2] = decodeString(prepareChars(""));
		s[3] = decodeString(prepareChars(""));
		s[4] = decodeString(prepareChars(""));
		s[5] = decodeString(prepareChars(""));
		s[6] = decodeString(prepareChars(""));
		s[7] = decodeString(prepareChars(""));
		s[8] = decodeString(prepareChars(""));
		s[9] = decodeString(prepareChars(""));
		s[10] = decodeString(prepareChars(""));
		s[11] = decodeString(prepareChars(""));
		s[12] = decodeString(prepareChars(""));
		s[13] = decodeString(prepareChars(""));
		s[14] = decodeString(prepareChars(""));
		s[15] = decodeString(prepareChars(""));
		s[16] = decodeString(prepareChars(""));
		s[17] = decodeString(prepareChars(""));
		s[18] = decodeString(prepareChars(""));
		s[19] = decodeString(prepareChars(""));
		s[20] = decodeString(prepareChars(""));
		strings = s;
		icon = new ImageIcon(ServerStatisticsPanel.class.getClassLoader().getResource(iconPath),
				"");
	}

	private static char[] prepareChars(String orig) {
		char[] chars = orig.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (118 ^ chars[0]);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		int len, k;
		for (k = 0, len = chars.length; len > k; ++k) {
			int shift = 118;
			switch (k % 5) {
				case 0:
					shift = 19;
					break;
				case 1:
					shift = 116;
					break;
				case 2:
					shift = 20;
					break;
				case 3:
					shift = 102;
					break;
			}
			chars[k] = (char) (chars[k] ^ shift);
		}
		return new String(chars).intern();
	}
}
