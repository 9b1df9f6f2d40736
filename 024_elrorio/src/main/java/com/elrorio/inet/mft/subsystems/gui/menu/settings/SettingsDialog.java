package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.DisplaySettings;
import com.elrorio.inet.mft.management.client.gui.settings.EmailServicePanel;
import com.elrorio.inet.mft.management.client.gui.settings.FailoverSettingsPanel2;
import com.elrorio.inet.mft.management.client.gui.settings.ManagementSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.ServerSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.SettingsTab;
import com.elrorio.inet.mft.management.client.gui.settings.WebServiceSettingsTab;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.DomainsAutoStartTab;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.client.gui.ManagerSettingsPanelAdapter;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingBackgroundTask;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingPanel;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingPresenter;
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

  private static final Dimension DIALOG_SIZE = new Dimension(720, 585);
  private final Resources resources;
  private final JDialog dialog;
  private final ComponentTreePanel treePanel;
  private final ManagerSettingsPanelAdapter managerPanel;
  private final ManagementSettingsPanel serverManagementPanel;
  private final DomainsAutoStartTab autoStartPanel;
  private final WebServiceSettingsTab webServicePanel;
  private final SettingsTab dbDriversPanel;
  private final EmailServicePanel emailPanel;
  private final FailoverSettingsPanel2 failoverPanel;
  private final SearchingPanel searchingPanel;
  private final ServerSettingsPanel clientPanel;
  private final JButton okButton;
  private final JButton cancelButton;
  private SettingsDialogListener listener;
  public static int updateCount;
  private static final String[] encodedStrings = {
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars("")),
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))};



  public SettingsDialog(Component parent, EventContext parentContext) {
    int updateCount = SettingsDialog.updateCount;
    resources = new Resources(encodedStrings[5]);
    dialog = UITools.createDialog(parent);
    treePanel = new ComponentTreePanel();
    managerPanel = new ManagerSettingsPanelAdapter(parentContext);
    serverManagementPanel = new ManagementSettingsPanel(parentContext);
    autoStartPanel = new DomainsAutoStartTab();
    webServicePanel = new WebServiceSettingsTab(parentContext);
    dbDriversPanel = new SettingsTab(parentContext);
    emailPanel = new EmailServicePanel(parentContext);
    failoverPanel = new FailoverSettingsPanel2(parentContext);
    searchingPanel = new SearchingPanel(new SearchingPresenter(new SearchingBackgroundTask(
      new ProgressBarDialog(dialog),  parentContext))
    );
    clientPanel = new ServerSettingsPanel(parentContext);
    okButton = new JButton();
    cancelButton = new JButton();
    initialize();
    if (updateCount != 0)
      AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
  }

   private void initialize() {
    setupDialog();
    setupKeyStrokes();
    applyTexts();
  }

   private void setupDialog() {
    dialog.setContentPane(createContentPane());
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.addWindowListener(new DialogCloseListener(this));
    dialog.setModal(true);
    dialog.setSize(DIALOG_SIZE);
  }

   private Container createContentPane() {
    treePanel.addNode(managerPanel);
    treePanel.addNode(serverManagementPanel);
    treePanel.addNode(autoStartPanel);
    treePanel.addNode(webServicePanel);
    treePanel.addNode(dbDriversPanel);
    treePanel.addNode(emailPanel);
    treePanel.addNode(failoverPanel);
    treePanel.addNode(searchingPanel);
    treePanel.addNode(clientPanel);

    treePanel.showComponent(managerPanel.getName());
    treePanel.addTreeSelectionListener(this);

    JPanel treePanelPanel = new JPanel(new BorderLayout(0, 0));
    treePanelPanel.add(treePanel, encodedStrings[6]);
    treePanelPanel.setBorder(UITools.createRecommendedBorder());

    JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.add(treePanelPanel, encodedStrings[6]);
    contentPanel.add(createButtonPanel(), encodedStrings[7]);
    return contentPanel;
  }

   private JPanel createButtonPanel() {
    JPanel buttonsPanel = new JPanel(new MigLayout(encodedStrings[2], encodedStrings[3], ""));
    okButton.addActionListener(new SaveButtonListener(this));
    buttonsPanel.add(okButton, encodedStrings[4]);
    cancelButton.addActionListener(new CancelButtonListener(this));
    buttonsPanel.add(cancelButton);
    buttonsPanel.setBorder(UITools.createButtonsBorder());
    return buttonsPanel;
  }

   protected void accept() {
    listener.onAccept(this);
  }

   protected void cancel() {
    listener.onCancel(this);
  }

   protected void onClose() {
    cancel();
  }

   private void setupKeyStrokes() {
    UITools.setupStroke(treePanel, KeyEvent.VK_ENTER, encodedStrings[1], okButton.getAction());
    UITools.setupStroke(treePanel, KeyEvent.VK_ESCAPE, encodedStrings[0], cancelButton.getAction());
  }

   private void applyTexts() {
    dialog.setTitle(resources.getString(encodedStrings[10]));
    okButton.setText(resources.getString(encodedStrings[8]));
    okButton.setMnemonic(resources.getChar(encodedStrings[11]));
    cancelButton.setText(resources.getString(encodedStrings[12]));
    cancelButton.setMnemonic(resources.getChar(encodedStrings[9]));
    UITools.makeSameWidth(okButton, cancelButton);
  }

   public void valueChanged(TreeSelectionEvent e) {
    treePanel.showComponent(treePanel.getSelectedNodeName());
  }

   public void show(SettingsDialogListener dialogListener) {
    Assert.notNull(dialogListener);
    listener = dialogListener;
    dialog.setLocationRelativeTo(dialog.getParent());
    dialog.setVisible(true);
  }

  public void close() {
    dialog.dispose();
  }

  public boolean isValid() {
    return managerPanel.isCorrect()
      && serverManagementPanel.isConfigurationValid()
      && webServicePanel.isCorrect()
      && emailPanel.isConfigurationValid()
      && failoverPanel.isConfigurationValid();
  }

  public ManagerConfiguration getManagerConfiguration() {
    return managerPanel.getConfiguration();
  }

  public Collection<ManagerConnection> getManagerConnections() {
    return managerPanel.getConnections();
  }

  public void setManagerConfiguration(ManagerConfiguration managerConfiguration, Collection<ManagerConnection> connections) {
    this.managerPanel.setConfiguration(managerConfiguration, connections);
  }

  public ManagerConfiguration getServerManagementConfiguration() {
    return serverManagementPanel.getManagerConfiguration();
  }

  public void setServerManagementConfiguration(ManagerConfiguration serverManagementConfiguration) {
    serverManagementPanel.setManagerConfiguration(serverManagementConfiguration);
  }

  public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {
    return serverManagementPanel.getAccessConfiguration();
  }

  public void setManagementAccessConfiguration(ManagementAccessServiceConfiguration configuration) {
    serverManagementPanel.setAccessConfiguration(configuration);
  }

  public void setDomainsAutoStart(DomainsAutoStart domains) {
    autoStartPanel.setDomains(domains);
  }

  public DomainsAutoStart getDomainsAutoStart() {
    return autoStartPanel.getDomains();
  }

  public void setWebServiceDescriptor(WebServiceDescriptor descriptor) {
    webServicePanel.loadDescriptor(descriptor);
  }

  public WebServiceDescriptor getWebServiceDescriptor() {
    return webServicePanel.createDescriptor();
  }

  public void setDocumentViewerConfiguration(DocumentViewerConfiguration documentViewerConfiguration) {
    webServicePanel.setViewerConfiguration(documentViewerConfiguration);
  }

  public DocumentViewerConfiguration getDocumentViewerConfiguration() {
    return webServicePanel.getViewerConfiguration();
  }

  public void setDbDrivers(String[] dbDrivers) {
    dbDriversPanel.setEntries(dbDrivers);
  }

  public String[] getDbDrivers() {
    return dbDriversPanel.getEntries();
  }

  public void setEmailServiceDescriptor(EmailServiceDescriptor emailServiceDescriptor) {
    emailPanel.setDescriptor(emailServiceDescriptor);
  }

  public EmailServiceDescriptor getEmailServiceDescriptor() {
    return emailPanel.getDescriptor();
  }

  public void setFailoverServiceConfiguration(FailoverServiceConfiguration descriptor) {
    failoverPanel.setConfiguration(descriptor);
  }

  public FailoverServiceConfiguration getFailoverServiceConfiguration() {
    return failoverPanel.getConfiguration();
  }

  public void setSearchingServiceConfiguration(SearchingServiceConfiguration searchingConfiguration) {
    searchingPanel.setConfiguration(searchingConfiguration);
  }

  public SearchingServiceConfiguration getSearchingServiceConfiguration() {
    return searchingPanel.getConfiguration();
  }

  public void setClientSettings(DisplaySettings configuration) {
    clientPanel.setConfiguration(configuration);
  }

  public DisplaySettings getClientSettings() {
    return clientPanel.getConfiguration();
  }

  public Component getDialog() {
    return dialog;
  }
  private static char[] scrambleChars(String inString) {
    char[] chars = inString.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x52;
    return chars;
  }

  private static String unscramble(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 98;
          break;
        case 1:
          mask = 105;
          break;
        case 2:
          mask = 124;
          break;
        case 3:
          mask = 63;
          break;
        default:
          mask = 82;
          break;
      }
      x[i] = (char) (x[i] ^ mask);
    }
    return (new String(x)).intern();
  }
}
