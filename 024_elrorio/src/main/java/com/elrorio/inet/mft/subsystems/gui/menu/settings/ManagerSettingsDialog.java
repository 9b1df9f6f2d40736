package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.transfer.DocumentViewerConfiguration;
import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.inet.transfer.EmailServiceDescriptor;
import com.elrorio.inet.transfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.transfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.common.ThemeLocaleSettings;
import com.elrorio.inet.mft.management.client.gui.settings.ClientSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.EmailServiceSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.FailoverServiceSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.ManagementSettingsPanel;
import com.elrorio.inet.mft.management.client.gui.settings.SettingsTreeItem;
import com.elrorio.inet.mft.management.client.gui.settings.WebServiceSettingsPanel;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.autostart.DomainsAutostartPanel;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.client.gui.ManagerSettingsPanelAdapter;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingServiceConfigEditor;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingTask;
import com.elrorio.inet.mft.subsystems.searching.gui.SearchingTaskRunner;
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
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ManagerSettingsDialog implements TreeSelectionListener {

   private final Resources resources = new Resources(strings[7]);

   private final JDialog dialog;                       
   private final ComponentTreePanel treePanel;         
   private final ManagerSettingsPanelAdapter managerPanel;             
   private final ManagementSettingsPanel managerAccessPanel;    
   private final DomainsAutostartPanel autostartPanel;
   private final WebServiceSettingsPanel webServicePanel;     
   private final SettingsTreeItem documentViewerPanel;
   private final EmailServiceSettingsPanel emailPanel;
   private final FailoverServiceSettingsPanel failoverPanel;
   private final SearchingServiceConfigEditor searchingPanel;
   private final ClientSettingsPanel commonPanel;
   private final JButton saveButton;                   
   private final JButton cancelButton;                 
   private SettingsCallback owner;
   public static int accessCount;
   private static final String[] strings;
   
   public ManagerSettingsDialog(Component owner, EventContext eventCtx) {
      
      int count = accessCount;
      this.dialog = UITools.createDialog(owner);
      this.treePanel = new ComponentTreePanel();
      this.managerPanel = new ManagerSettingsPanelAdapter(eventCtx);
      this.managerAccessPanel = new ManagementSettingsPanel(eventCtx);
      this.autostartPanel = new DomainsAutostartPanel();
      this.webServicePanel = new WebServiceSettingsPanel(eventCtx);
      this.documentViewerPanel = new SettingsTreeItem(eventCtx);
      this.emailPanel = new EmailServiceSettingsPanel(eventCtx);
      this.failoverPanel = new FailoverServiceSettingsPanel(eventCtx);
      this.searchingPanel = new SearchingServiceConfigEditor(new SearchingTaskRunner(new SearchingTask(new ProgressBarDialog(dialog), eventCtx)));
      this.commonPanel = new ClientSettingsPanel(eventCtx);
      this.saveButton = new JButton();
      this.cancelButton = new JButton();

      this.initLayout();
      if (count != 0) {         
         int j = AbstractEvent.counter;
         j += 1;
         AbstractEvent.counter = j;
      }
      
   }

   private void initLayout() {
      this.setupDialog();
      this.setupKeyStrokes();
      this.updateTexts();
   }

   private void setupDialog() {
      this.dialog.setContentPane(this.createContentPane());
      // closing is handled by the window listener
      this.dialog.setDefaultCloseOperation(0);
      this.dialog.addWindowListener(new WindowCloseListener(this));
      this.dialog.setModal(true);
      this.dialog.setSize(DIALOG_SIZE);
   }

   private Container createContentPane() {
      this.treePanel.addNode(this.managerPanel);
      this.treePanel.addNode(this.managerAccessPanel);
      this.treePanel.addNode(this.autostartPanel);
      this.treePanel.addNode(this.webServicePanel);
      this.treePanel.addNode(this.documentViewerPanel);
      this.treePanel.addNode(this.emailPanel);
      this.treePanel.addNode(this.failoverPanel);
      this.treePanel.addNode(this.searchingPanel);
      this.treePanel.addNode(this.commonPanel);
      this.treePanel.showComponent(this.managerPanel.getName());
      this.treePanel.addTreeSelectionListener(this);
      
      JPanel mainPanel = new JPanel(new BorderLayout(0, 0));   
      mainPanel.add(this.treePanel, strings[9]);
      mainPanel.setBorder(UITools.createRecommendedBorder());
      JPanel content = new JPanel(new BorderLayout(0, 0));
      content.add(mainPanel, strings[9]);
      content.add(this.createButtonPanel(), strings[8]);
      return content;
   }

   private JPanel createButtonPanel() {
      JPanel panel = new JPanel(new MigLayout(strings[12], strings[11], ""));
      this.saveButton.addActionListener(new SaveListener(this));
      panel.add(this.saveButton, strings[10]);
      this.cancelButton.addActionListener(new CancelListener(this));
      panel.add(this.cancelButton);
      panel.setBorder(UITools.createButtonsBorder());
      return panel;
   }

   protected void onSave() {
      this.owner.saveRequested(this);
   }

   protected void onCancel() {
      this.owner.cancelRequested(this);
   }

   protected void onClose() {
      this.onCancel();
   }

   
   private void setupKeyStrokes() {
      // 10 = Enter, 27 = Escape
      UITools.setupStroke(this.treePanel, 10, strings[1], this.saveButton.getAction());
      UITools.setupStroke(this.treePanel, 27, strings[0], this.cancelButton.getAction());
   }

   private void updateTexts() {
      this.dialog.setTitle(resources.getString(strings[3]));
      this.saveButton.setText(resources.getString(strings[6]));
      this.saveButton.setMnemonic(resources.getChar(strings[2]));
      this.cancelButton.setText(resources.getString(strings[5]));
      this.cancelButton.setMnemonic(resources.getChar(strings[4]));
      UITools.makeSameWidth(this.saveButton, this.cancelButton);
   }

   public void valueChanged(TreeSelectionEvent event) {
      this.treePanel.showComponent(this.treePanel.getSelectedNodeName());
   }

   public void show(SettingsCallback callback) {
      Assert.notNull(callback);
      this.owner = callback;
      this.dialog.setLocationRelativeTo(this.dialog.getParent());
      this.dialog.setVisible(true);
   }

   public void close() {
      this.dialog.dispose();
   }

   public boolean isValid() {

      return this.webServicePanel.isCorrect();
   }

   public ManagerConfiguration getManagerConfiguration() {

      return this.managerPanel.getConfiguration();
   }

   public Collection<ManagerConnection> getManagerConnections() {

      return this.managerPanel.getConnections();
   }

   public void setManagerConfigurationAndConnections(ManagerConfiguration configuration,
                                                     Collection<ManagerConnection> connections) {
      this.managerPanel.setConfiguration(configuration, connections);
   }

   public ManagerConfiguration getManagementConfiguration() {

      return this.managerAccessPanel.getManagerConfiguration();
   }

   public void setManagementConfiguration(ManagerConfiguration configuration) {
      this.managerAccessPanel.setManagerConfiguration(configuration);
   }

   public ManagementAccessServiceConfiguration getManagementAccessConfiguration() {

      return this.managerAccessPanel.getAccessConfiguration();
   }

   public void setManagementAccessConfiguration(ManagementAccessServiceConfiguration configuration) {
      this.managerAccessPanel.setAccessConfiguration(configuration);
   }

   public void setAutostart(DomainsAutostart autostart) {
      this.autostartPanel.setDomains(autostart);
   }

   public DomainsAutostart getAutostart() {
      return this.autostartPanel.getDomains();
   }

   public void setWebServiceDescriptor(WebServiceDescriptor descriptor) {
      this.webServicePanel.loadDescriptor(descriptor);
   }

   public WebServiceDescriptor getWebServiceDescriptor() {
      return this.webServicePanel.buildDescriptor();
   }

   public void setDocumentViewerConfiguration(DocumentViewerConfiguration configuration) {
      this.webServicePanel.setDocumentViewerConfiguration(configuration);
   }

   public DocumentViewerConfiguration getDocumentViewerConfiguration() {
      return this.webServicePanel.getDocumentViewerConfiguration();
   }

   public void setDbDrivers(String[] drivers) {
      this.documentViewerPanel.setAddresses(drivers);
   }

   public String[] getDbDrivers() {
      return this.documentViewerPanel.getAddresses();
   }

   public void setEmailServiceDescriptor(EmailServiceDescriptor descriptor) {
      this.emailPanel.loadDescriptor(descriptor);
   }

   public EmailServiceDescriptor getEmailServiceDescriptor() {
      return this.emailPanel.buildDescriptor();
   }

   public void setFailoverConfiguration(FailoverServiceConfiguration configuration) {
      this.failoverPanel.loadConfiguration(configuration);
   }

   public FailoverServiceConfiguration getFailoverConfiguration() {
      return this.failoverPanel.buildConfiguration();
   }

   public void setSearchingConfiguration(SearchingServiceConfiguration configuration) {
      this.searchingPanel.setConfiguration(configuration);
   }

   public SearchingServiceConfiguration getSearchingConfiguration() {
      return this.searchingPanel.getConfiguration();
   }

   public void setClientSettings(ThemeLocaleSettings settings) {
      this.commonPanel.setConfiguration(settings);
   }

   public ThemeLocaleSettings getClientSettings() {
      return this.commonPanel.getConfiguration();
   }

   public Component getDialog() {

      return this.dialog;
   }
   
   static
   {
      strings = new String[]{/*  0 */decode(decodeChars("")),
                             /*  1 */decode(decodeChars("")),
                             /*  2 */decode(decodeChars("")),
                             /*  3 */decode(decodeChars("")),
                             /*  4 */decode(decodeChars("")),
                             /*  5 */decode(decodeChars("")),
                             /*  6 */decode(decodeChars("")),
                             /*  7 */decode(decodeChars("")),
                             /*  8 */decode(decodeChars("")),
                             /*  9 */decode(decodeChars("")),
                             /* 10 */decode(decodeChars("")),
                             /* 11 */decode(decodeChars("")),
                             /* 12 */decode(decodeChars(""))};
   }
   
   private static char[] decodeChars(String input) {
      char chars[] = input.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 0x43;
      return chars;
   }

   private static String decode(char chars[]) {
      int i = chars.length;
      for (int j = 0; i > j; j++) {
         int key;
         switch (j % 5) {
            case 0:
               key = 38;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 120;
               break;
            case 3:
               key = 56;
               break;
            default:
               key = 67;
               break;
         }
         chars[j] ^= key;
      }
      return (new String(chars)).intern();
   }

   private static final Dimension DIALOG_SIZE = new Dimension(720, 585);
   
}
