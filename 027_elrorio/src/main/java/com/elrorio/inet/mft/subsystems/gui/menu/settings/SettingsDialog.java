package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ThemeSettings;
import com.elrorio.inet.mft.management.client.gui.settings.ClientConfigurationTab;
import com.elrorio.inet.mft.management.client.gui.settings.EmailServiceTab;
import com.elrorio.inet.mft.management.client.gui.settings.FailoverServiceTab;
import com.elrorio.inet.mft.management.client.gui.settings.ManagementTab;
import com.elrorio.inet.mft.management.client.gui.settings.SettingsTabItem;
import com.elrorio.inet.mft.management.client.gui.settings.WebServiceTab;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.AutostartPanel;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.client.gui.ManagerSettingsPanelAdapter;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingSettingsController;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingSettingsPanel;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingTaskExecutor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;
import com.elrorio.util.gui.containers.ComponentTreePanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog implements TreeSelectionListener {

	// Statics
    private static final Dimension DIALOG_SIZE = new Dimension(720, 585);

    // UI
    private final Resources resources;
	private final JDialog dialog;
    private final ComponentTreePanel treePanel;
    private final ManagerSettingsPanelAdapter managerPanel;
	private final ManagementTab serverPanel;
    private final AutostartPanel autostartPanel;
    private final WebServiceTab webServicePanel;
    private final SettingsTabItem dbDriversPanel;
    private final EmailServiceTab emailPanel;
	private final FailoverServiceTab failoverPanel;
    private final SearchingSettingsPanel searchingPanel;
	private final ClientConfigurationTab accessPanel;
	private final JButton okButton;
	private final JButton cancelButton;

    // Relations
	private SettingsDialogListener listener;

	public SettingsDialog(Component owner, EventContext context) {
		int count = toggleCount;
		resources = new Resources(labelKeys[3]);
		dialog = UITools.createDialog(owner);
        treePanel = new ComponentTreePanel();
		managerPanel = new ManagerSettingsPanelAdapter(context);
		serverPanel = new ManagementTab(context);
        autostartPanel = new AutostartPanel();
        webServicePanel = new WebServiceTab(context);
        dbDriversPanel = new SettingsTabItem(context);
		emailPanel = new EmailServiceTab(context);
		failoverPanel = new FailoverServiceTab(context);
        searchingPanel = new SearchingSettingsPanel(new SearchingSettingsController(new SearchingTaskExecutor(new ProgressBarDialog(dialog), context)));
		accessPanel = new ClientConfigurationTab(context);
		okButton = new JButton();
		cancelButton = new JButton();
		init();
		// flips the shared event toggle once the counter has been bumped
		if (count != 0) {
			AbstractEvent.toggled = !AbstractEvent.toggled;
		}
	}

    // lifecycle

	private void init() {
		configureWindow();
		setupShortcuts();
		applyLabels();
	}

    private void configureWindow() {
        dialog.setContentPane(buildContent());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new SettingsWindowListener(this));
		dialog.setModal(true);
		dialog.setSize(DIALOG_SIZE);
		dialog.setLocationRelativeTo(null);
    }

    private Container buildContent() {

 
		treePanel.addNode(managerPanel);
		treePanel.addNode(serverPanel);
        treePanel.addNode(autostartPanel);
        treePanel.addNode(webServicePanel);
        treePanel.addNode(dbDriversPanel);
		treePanel.addNode(emailPanel);
		treePanel.addNode(failoverPanel);
        treePanel.addNode(searchingPanel);
		treePanel.addNode(accessPanel);
		treePanel.showComponent(managerPanel.getName());
		treePanel.addTreeSelectionListener(this);

		JPanel contentHolder = new JPanel(new BorderLayout(0, 0));
		contentHolder.add(treePanel, labelKeys[10]);
		contentHolder.setBorder(UITools.createRecommendedBorder());

		JPanel content = new JPanel(new BorderLayout(0, 0));
		content.add(contentHolder, labelKeys[10]);
		content.add(buildButtons(), labelKeys[9]);
		return content;
    }

    private JPanel buildButtons() {
        JPanel buttons = new JPanel(new MigLayout(labelKeys[2], labelKeys[1], ""));
        okButton.addActionListener(new OkListener(this));
        buttons.add(okButton, labelKeys[0]);
        cancelButton.addActionListener(new CancelListener(this));
        buttons.add(cancelButton);
        buttons.setBorder(UITools.createButtonsBorder());
        return buttons;
    }

    // handlers

    protected void onOk() {
		listener.dialogAccepted(this);
    }

	protected void onCancel() {
		listener.dialogCancelled(this);
    }

	protected void onWindowClosing() {
		onCancel();
	}

    // additional

	private void setupShortcuts() {
		UITools.setupStroke(treePanel, KeyEvent.VK_ENTER, labelKeys[12], okButton.getAction());
		UITools.setupStroke(treePanel, KeyEvent.VK_ESCAPE, labelKeys[11], cancelButton.getAction());
	}

	private void applyLabels() {
		dialog.setTitle(resources.getString(labelKeys[5]));
        okButton.setText(resources.getString(labelKeys[8]));
        okButton.setMnemonic(resources.getChar(labelKeys[7]));
        cancelButton.setText(resources.getString(labelKeys[6]));
        cancelButton.setMnemonic(resources.getChar(labelKeys[4]));
        UITools.makeSameWidth(okButton, cancelButton);
    }

    // Implementing TreeSelectionListener

	public void valueChanged(TreeSelectionEvent e) {
		treePanel.showComponent(treePanel.getSelectedNodeName());
	}

	// API

    public void show(SettingsDialogListener l) {
		Assert.notNull(l);
        listener = l;
        dialog.setVisible(true);
    }

    public void disposeDialog() {
        dialog.dispose();
    }

	public ManagerConfiguration getManagerConfiguration() {
		return managerPanel.getConfiguration();
	}

	public Collection<ManagerConnection> getConnections() {
		return managerPanel.getConnections();
	}

	public void setManagerState(ManagerConfiguration managerConfiguration, Collection<ManagerConnection> managerConnections) {
		managerPanel.setConfiguration(managerConfiguration, managerConnections);
	}

	public ManagerConfiguration getServerConfiguration() {
		return serverPanel.getManagerConfiguration();
	}

	public void setServerConfiguration(ManagerConfiguration serverManagementServiceConfiguration) {
		serverPanel.setManagerConfiguration(serverManagementServiceConfiguration);
	}

	public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {
		return serverPanel.getAccessConfiguration();
	}

	public void setManagementAccessConfiguration(ManagementAccessServiceConfiguration configuration) {
		serverPanel.setAccessConfiguration(configuration);
	}

	public void setAutostart(DomainsAutostart domainsAutostart) {
        autostartPanel.load(domainsAutostart);
    }

    public DomainsAutostart getAutostart() {
        return autostartPanel.getDomainsAutostart();
    }

	public void setWebServiceDescriptor(WebServiceDescriptor descriptor) {
        webServicePanel.setDescriptor(descriptor);
    }

	public WebServiceDescriptor getWebServiceDescriptor() {
        return webServicePanel.getDescriptor();
    }

    public void setDocumentViewerConfiguration(DocumentViewerConfiguration dvc) {
        webServicePanel.setDocumentViewerConfiguration(dvc);
    }

    public DocumentViewerConfiguration getDocumentViewerConfiguration() {
        return webServicePanel.getDocumentViewerConfiguration();
    }

    public void setDbDrivers(String[] addresses) {
		dbDriversPanel.setAddresses(addresses);
    }

    public String[] getDbDrivers() {
        return dbDriversPanel.getAddresses();
    }

	public void setEmailServiceDescriptor(EmailServiceDescriptor descriptor) {
		emailPanel.setDescriptor(descriptor);
	}

	public EmailServiceDescriptor getEmailServiceDescriptor() {
		return emailPanel.getDescriptor();
	}

	public void setFailoverServiceConfiguration(FailoverServiceConfiguration configuration) {
		failoverPanel.setConfiguration(configuration);
	}

	public FailoverServiceConfiguration getFailoverServiceConfiguration() {
		return failoverPanel.getConfiguration();
	}

    public void setSearchingServiceConfiguration(SearchingServiceConfiguration configuration) {
        searchingPanel.setConfiguration(configuration);
    }

    public SearchingServiceConfiguration getSearchingServiceConfiguration() {
        return searchingPanel.getConfiguration();
    }

	public void setAccessConnection(ThemeSettings configuration) {
		accessPanel.setConfiguration(configuration);
	}

	public ThemeSettings getAccessConnection() {
		return accessPanel.getConfiguration();
	}

	public Component getDialog() {
		return dialog;
	}
	
	// additional
	public static int toggleCount;
	private static final String[] labelKeys;

	static { 
		labelKeys = new String[] {
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
			xorDecode(toSettingsChars("")) 
		};
	}
	private static char[] toSettingsChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x0e);
		}
		return chars;
	}
	// decodes the encoded string constants
	private static String xorDecode(char[] chars) {
		for (int ix = 0, n = chars.length; ix < n; ++ix) {
			char c = chars[ix];
			switch (ix % 5) {
			case 0:
				c = (char) (c ^ 0x27);
				break;
			case 1:
				c = (char) (c ^ 0x4e);
				break;
			case 2:
				c = (char) (c ^ 0x5b);
				break;
			case 3:
				c = (char) (c ^ 0x6f);
				break;
			default:
				c = (char) (c ^ 0x0e);
				break;
			}
			chars[ix] = c;
		}
		return new String(chars).intern();
	}
}
