package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.AftpFileTransfer;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * <p>Description: This is the panel used to add and edit sites</p>
 */
public class SiteConfigPanel extends JPanel implements ItemListener{
  private static final long SECOND_MS = 1000L;
  private SettingsStore settings; // settings for program
  // the application context
  AppContext appConfig;
  private Hashtable labelToCode;
  JCheckBox anonymousCheck;
  private JCheckBox passiveModeCheck;
  // proxy ftp
  private JLabel proxyHostLabel;
  private JLabel proxyTypeLabel;
  private JComboBox proxyTypeCombo;
  private JLabel proxyUserLabel;
  private JLabel proxyPasswordLabel;
  private JLabel proxyNoProxyLabel;
  private JTextField proxyNoProxyField;
  private JTextField proxyUserField;
  private JPasswordField proxyPasswordField;

  private JComboBox protocolCombo;
  private JLabel protocolLabel;
  private JLabel serverLabel;
  private JLabel directoryLabel;
  private JLabel usernameLabel;
  private JLabel securityModeLabel;
  private JLabel targetLabel;
  JPasswordField passwordField;
  JTextField serverField;
  private JTextField directoryField;
  JTextField portField;
  private JTextField proxyHostField;
  private JTextField proxyPortField;
  private JTextField targetField;
  private JComboBox securityModeCombo;
  private JLabel timeoutLabel;
  private LongSpinner timeoutSpinner;
  private JLabel maxRetriesLabel;
  private JLabel retryIntervalLabel;
  private LongSpinner retryIntervalSpinner;
  private JLabel keepAliveLabel;
  private JCheckBox keepAliveCheck;
  private JLabel remoteDirLabel;
  JTextField remoteDirField;
  private JPanel transferPanel;
  private JLabel remoteDirTextLabel;
  LongSpinner maxConnectionsSpinner;
  private JCheckBox keepAliveOptionCheck;
  EntryStore entryStore;
  private boolean treeSelectionEnabled;
  protected TreeSelectionListener treeSelectionListener;
  protected SiteTreeMouseListener treeMouseListener;
  protected ConnectionSettings currentSite = null;
  boolean siteChangePending = false;
  private JLabel loginLabel;
  JTextField loginTextField;
  private JButton browseButton;
  private JPasswordField loginPasswordField;
  private JLabel loginPasswordLabel;
  private JCheckBox usePasswordCheck;
  private JCheckBox useKeyCheck;
  private JCheckBox compressionCheck;
  private JComboBox transferModeCombo;
  private JLabel transferModeLabel;
  private JCheckBox optionCheck1;
  private JCheckBox optionCheck2;
  private JLabel keyLabel;
  JTextField keyField;
  private JButton keyBrowseButton;
  private JLabel transferLabel;
  JTextField transferField;
  JCheckBox proxyCheck;
  JTextField proxyField;
  JButton proxyBrowseButton;
  private JCheckBox sslCheck;

  private JCheckBox useLocalDirCheck;

  JCheckBox clientAuthCheck;
  JFileChooser certChooser;
  JTextField certField;
  JButton certBrowseButton;
  JLabel certKeyLabel;
  JPasswordField certPasswordField;
  JLabel certPasswordLabel;
  JFileChooser keyChooser;
  JLabel certLabel;
  JTextField certKeyField;
  JButton certKeyBrowseButton;
  JLabel keystoreLabel;
  JTextField keystoreField;

  JLabel localDirLabel;
  JFileChooser localDirChooser;
  JTextField localDirField;
  JLabel keyFileLabel;
  JPasswordField keyFilePasswordField;
  JButton localDirBrowseButton;
  private JPanel topPanel;
  JCheckBox autoConnectCheck;
  JPanel loginPanel;
  JPanel modePanel;
  private JPanel optionsPanel;
  private SettingsPanel extraPanel;
  private JPanel certPanel;
  private JPanel keyPanel;
  private JPanel mainPanel;
  private JPanel proxyPanel;
  private JPanel optionPanel;
  private JCheckBox optionCheck3;
  private GridBagConstraints constraints = null; // the gridbag constraints
  private SessionDialog controller = null; // the controller
  private JTabbedPane tabbedPane = null;
  private int totalHeight = 0;
  private int panelWidth = 0;
  private JPanel mainTabPanel = null;
  private JPanel loginTabPanel = null;
  private JPanel spareTabPanel = null;
  private JLabel extraTabLabel = null;
  private JPanel certTabPanel = null;
  private FormValidator listener;

  /**
   * Constructor
   * @param appConfig
   * @param treeSelectionEnabled
   * @param controller
   * @param height
   */
  public SiteConfigPanel(AppContext appConfig, boolean treeSelectionEnabled,
                         SessionDialog controller, int height) {
    // save the parent controller & tree selection flag
    this.controller = controller;
    this.appConfig = appConfig;
    this.treeSelectionEnabled = treeSelectionEnabled;
    settings = appConfig.getSessionConfig();
    // create the hashtable
    labelToCode = new Hashtable();
    totalHeight = height;
    // build the panel
    buildMainLayout();

  }


  /**
  * Builds the panel
  */
  private void buildMainLayout() {
    listener = controller.getResultHandler();
    if (appConfig.hasPanelWidth()) {
      panelWidth = appConfig.getPrefixText();
      if (AppContext.sharedFlag) {
        panelWidth = 500;
      }
    }
    else {
      panelWidth = 500;
    }
    JPanel loginDataPanel = new JPanel();
    loginDataPanel.setLayout(new BoxLayout(loginDataPanel, BoxLayout.Y_AXIS));
    proxyPanel = new JPanel();
    loginPanel = new JPanel();
    topPanel = new JPanel();
    modePanel = new JPanel();
    optionPanel = new JPanel();

    proxyPanel.setBackground(appConfig.getBackgroundColor());
    loginPanel.setBackground(appConfig.getBackgroundColor());
    topPanel.setBackground(appConfig.getBackgroundColor());
    modePanel.setBackground(appConfig.getBackgroundColor());
    optionPanel.setBackground(appConfig.getBackgroundColor());

    loginDataPanel.setOpaque(true);
    loginDataPanel.setBackground(appConfig.getBackgroundColor());
    loginPanel.setOpaque(true);
    modePanel.setOpaque(true);
    proxyPanel.setOpaque(true);
    optionPanel.setOpaque(true);
    currentSite = new ConnectionSettings();

    //build the main panel
    mainPanel = new JPanel(new GridBagLayout());
    mainPanel.setBackground(appConfig.getBackgroundColor());
    mainPanel.setOpaque(true);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    buildServerLabel();
    buildServerField();
    buildPortField();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = .15;
    mainPanel.add(serverLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 1;
    mainPanel.add(serverField, constraints);
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.weightx = .15;
    mainPanel.add(portField, constraints);

    // the directory field
    directoryLabel = new JLabel(appConfig.getLocalizedText(strings[91]));
    directoryLabel.setForeground(appConfig.getForegroundColor());
    directoryField = new ClipboardTextField("", appConfig);
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.weightx = .15;
    mainPanel.add(directoryLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.weightx = 1;
    mainPanel.add(directoryField, constraints);

    // the target label and anonymous check
    buildTargetLabel();
    buildTargetField();
    buildAnonymousCheck();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.weightx = .15;
    mainPanel.add(targetLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.weightx = 1;
    mainPanel.add(targetField, constraints);
    constraints.gridx = 2;
    constraints.gridy = 2;
    constraints.weightx = .15;
    mainPanel.add(anonymousCheck, constraints);
    // create password and passive mode check
    buildUsernameLabel();
    buildPasswordField();
    buildPassiveCheck();
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.weightx = .15;
    mainPanel.add(usernameLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 3;
    constraints.weightx = 1;
    mainPanel.add(passwordField, constraints);
    constraints.gridx = 2;
    constraints.gridy = 3;
    constraints.weightx = .15;
    mainPanel.add(passiveModeCheck, constraints);
    //create protocol combo
    buildProtocolLabel();
    populateProtocolCombo();
    constraints.gridx = 0;
    constraints.gridy = 4;
    constraints.weightx = .15;
    mainPanel.add(protocolLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 4;
    constraints.weightx = 1;
    mainPanel.add(protocolCombo, constraints);
    constraints.gridx = 2;
    constraints.gridy = 4;
    constraints.weightx = .15;
    mainPanel.add(
        Box.createRigidArea(
        new Dimension(100, protocolCombo.getPreferredSize().height / 2)),
        constraints);
    buildSecurityModeLabel();
    buildSecurityModeCombo();
    constraints.gridx = 0;
    constraints.gridy = 5;
    constraints.weightx = .15;
    mainPanel.add(securityModeLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 5;
    constraints.weightx = 1;
    mainPanel.add(securityModeCombo, constraints);
    // timeout stuff
    buildTimeoutFields();
    constraints.gridx = 0;
    constraints.gridy = 6;
    constraints.weightx = .15;
    mainPanel.add(timeoutLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 6;
    constraints.weightx = 1;
    mainPanel.add(timeoutSpinner, constraints);
    constraints.gridx = 2;
    constraints.gridy = 6;
    constraints.weightx = .15;
    mainPanel.add(maxRetriesLabel, constraints);
    //add in retry interval
    constraints.gridx = 0;
    constraints.gridy = 7;
    constraints.weightx = .15;
    mainPanel.add(retryIntervalLabel, constraints);
    constraints.gridx = 1;
    constraints.gridy = 7;
    constraints.weightx = 1;
    mainPanel.add(retryIntervalSpinner, constraints);
    constraints.gridx = 2;
    constraints.gridy = 7;
    constraints.weightx = .15;
    mainPanel.add(keepAliveLabel, constraints);
    constraints.gridx = 0;
    constraints.gridy = 8;
    constraints.weightx = 1;
    mainPanel.add(keepAliveCheck, constraints);
    // key field
    buildKeyLabel();
    buildKeyFields();
    if (appConfig.hasKeyField()) {
      constraints.gridx = 0;
      constraints.gridy = 9;
      constraints.weightx = .25;
      mainPanel.add(keyLabel, constraints);
      constraints.gridx = 1;
      constraints.gridy = 9;
      constraints.weightx = 1;
      mainPanel.add(keyField, constraints);
      constraints.gridx = 2;
      constraints.gridy = 9;
      constraints.weightx = .15;
      mainPanel.add(keyBrowseButton, constraints);
    }
    buildTransferLabel();
    buildTransferField();
    if (appConfig.hasTransferField()) {
      constraints.gridx = 0;
      constraints.gridy = 10;
      constraints.weightx = .15;
      mainPanel.add(transferLabel, constraints);
      constraints.gridx = 1;
      constraints.gridy = 10;
      constraints.weightx = 1;
      mainPanel.add(transferField, constraints);
    }
    buildProxyCheckFields();
    if (appConfig.hasProxyCheck()) {
      constraints.gridx = 0;
      constraints.gridy = 11;
      constraints.weightx = .15;
      mainPanel.add(proxyCheck, constraints);
      constraints.gridx = 1;
      constraints.gridy = 11;
      constraints.weightx = 1;
      mainPanel.add(proxyField, constraints);
      constraints.gridx = 2;
      constraints.gridy = 11;
      constraints.weightx = .15;
      mainPanel.add(proxyBrowseButton, constraints);
    }

    // build the login info
    buildLoginFields();
    buildTransferModeCombo();
    if (appConfig.hasLoginPanel()) {
      // now create the login panel
      layoutLoginPanel();
      loginDataPanel.add(loginPanel);
      loginPanel.setVisible(true);
    }
    //build the transfer mode
    if (appConfig.hasModePanel()) {
      layoutModePanel();
      loginDataPanel.add(modePanel);
      modePanel.setVisible(true);
    }
    buildOptionsChecks();
    if (appConfig.hasOptionsPanel()) {
      layoutOptionsPanel();
      loginDataPanel.add(optionsPanel);
      optionsPanel.setVisible(true);
    }
    // the key panel
    buildKeyPanel();
    if (appConfig.hasKeyPanel()) {
      loginDataPanel.add(keyPanel);
    }
    buildTransferPanel();
    loginDataPanel.add(transferPanel);
    // the option panel
    if (appConfig.hasOptionPanel()) {
      buildOptionPanel();
      loginDataPanel.add(optionPanel);
      optionPanel.setVisible(true);
    }
    if (appConfig.hasProxyPanel()) {
      buildProxyPanel();
      loginDataPanel.add(proxyPanel);
    }
    // Create listeners
    createListeners();
    // Add tab panel
    tabbedPane = new JTabbedPane();
    tabbedPane.setForeground(appConfig.getForegroundColor());
    tabbedPane.setBackground(appConfig.getBackgroundColor());
    int i = 0;
    // add general tab label panel
    mainTabPanel = new JPanel();
    mainTabPanel.setBackground(appConfig.getBackgroundColor());
    mainTabPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
    mainTabPanel.setLayout(new BoxLayout(mainTabPanel, BoxLayout.Y_AXIS));
    mainTabPanel.setPreferredSize(new Dimension(panelWidth, totalHeight - 40));
    mainPanel.setPreferredSize(new Dimension(mainTabPanel.getPreferredSize().width, 310));
    mainTabPanel.add(mainPanel);
    topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    topPanel.setBackground(appConfig.getBackgroundColor());
    autoConnectCheck = new JCheckBox(appConfig.getLocalizedText(strings[89]));
    autoConnectCheck.addItemListener(listener);
    autoConnectCheck.setBackground(appConfig.getBackgroundColor());
    autoConnectCheck.addActionListener(new ConnectActionListener(this));
    topPanel.add(autoConnectCheck);

    mainTabPanel.add(topPanel);
    topPanel.setVisible(appConfig.isAutoConnectVisible());
    autoConnectCheck.setSelected(appConfig.isAutoConnectDefault());
    setPasswordFieldEnabled(true);
    mainTabPanel.add(Box.createRigidArea(new Dimension(panelWidth,
                                      computeListSpacerHeight())));
    tabbedPane.addTab(null, mainTabPanel);

    JLabel jsl = new JLabel(appConfig.getLocalizedText(strings[85]));
    jsl.setForeground(appConfig.getForegroundColor());
    jsl.setPreferredSize(new Dimension(100, 18));
    jsl.setHorizontalAlignment(SwingConstants.CENTER);
    tabbedPane.setTabComponentAt(i++, jsl);
    // add the login tab
    loginTabPanel = new JPanel();
    loginTabPanel.setBackground(appConfig.getBackgroundColor());
    loginTabPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
    loginTabPanel.setLayout(new BoxLayout(loginTabPanel, BoxLayout.Y_AXIS));
    loginTabPanel.setPreferredSize(new Dimension(panelWidth, totalHeight - 40));
    loginTabPanel.add(loginDataPanel);
    loginTabPanel.add(Box.createRigidArea(new Dimension(panelWidth,
                                        computeLoginSpacerHeight())));
    if (appConfig.showLoginTab()) {
      tabbedPane.addTab(null, loginTabPanel);
      jsl = new JLabel(appConfig.getLocalizedText(strings[88]));
      jsl.setForeground(appConfig.getForegroundColor());
      jsl.setPreferredSize(new Dimension(100, 18));
      jsl.setHorizontalAlignment(SwingConstants.CENTER);
      tabbedPane.setTabComponentAt(i++, jsl);
    }

    if (appConfig.showExtraTab()) {
      extraPanel = new SettingsPanel(appConfig, controller, totalHeight);
      tabbedPane.addTab(null, extraPanel);
      extraTabLabel = new JLabel(appConfig.getLocalizedText(strings[87]));
      extraTabLabel.setForeground(appConfig.getForegroundColor());
      extraTabLabel.setPreferredSize(new Dimension(100, 18));
      extraTabLabel.setHorizontalAlignment(SwingConstants.CENTER);
      tabbedPane.setTabComponentAt(i++, extraTabLabel);
    }
    //cert panel
    buildCertPanel();
    certTabPanel = new JPanel();
    certTabPanel.setBackground(appConfig.getBackgroundColor());
    certTabPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
    certTabPanel.setLayout(new BoxLayout(certTabPanel, BoxLayout.Y_AXIS));
    certTabPanel.setPreferredSize(certTabPanel.getPreferredSize());
    certTabPanel.add(certPanel);
    certTabPanel.add(Box.createRigidArea(new Dimension(panelWidth,
        computeCertSpacerHeight())));
    if (appConfig.showCertTab()) {
      tabbedPane.addTab(null, certTabPanel);
      jsl = new JLabel(appConfig.getLocalizedText(strings[90]));
      jsl.setForeground(appConfig.getForegroundColor());
      jsl.setPreferredSize(new Dimension(100, 18));
      jsl.setHorizontalAlignment(SwingConstants.CENTER);
      tabbedPane.setTabComponentAt(i, jsl);
    }
    // done with the tabbedpane, so add it to the overall object
    this.add(tabbedPane, strings[86]);
    setSiteStore(appConfig.getSessionConfig().getEntryStore());
    updateVisibleFields();
    applyTitledBorders();
  }

  private int computeCertSpacerHeight() {
    return totalHeight - certTabPanel.getPreferredSize().height;
  }

  public TreeSelectionListener getTreeSelectionListener() {
    return this.treeSelectionListener;
  }

  public SiteTreeMouseListener getTreeMouseListener() {
    return this.treeMouseListener;
  }

  private void buildKeyPanel() {
    keyPanel = new JPanel();
    keyPanel.setBackground(appConfig.getBackgroundColor());
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    keyPanel.setLayout(layout);
    OptionsActionListener actionHandler = new OptionsActionListener(this, null);
    useLocalDirCheck = new JCheckBox(appConfig.getLocalizedText(strings[80]));
    useLocalDirCheck.setForeground(appConfig.getForegroundColor());
    useLocalDirCheck.setForeground(appConfig.getForegroundColor());
    useLocalDirCheck.setBackground(appConfig.getBackgroundColor());
    useLocalDirCheck.setActionCommand(strings[81]);
    useLocalDirCheck.setSelected(appConfig.hasKeyPanel()); // is enabled
    useLocalDirCheck.addActionListener(actionHandler);
    c.insets = new Insets(1, 1, 1, 1); // a little padding
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = .1;
    keyPanel.add(useLocalDirCheck, c);
    // the local directory stuff
    localDirLabel = new JLabel(" " + appConfig.getLocalizedText(strings[78]));
    localDirLabel.setForeground(appConfig.getForegroundColor());
    localDirLabel.setEnabled(useLocalDirCheck.isSelected());
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = .1;
    keyPanel.add(localDirLabel, c);
    localDirChooser = new JFileChooser();
    localDirChooser.setBackground(appConfig.getBackgroundColor());
    // the text field
    localDirField = new JTextField();
    localDirField.setEnabled(localDirLabel.isEnabled());
    localDirField.setText(appConfig.getDefaultLocalDir());
    localDirField.getDocument().addDocumentListener(listener);
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = .8;
    keyPanel.add(localDirField, c);
    localDirBrowseButton = new JButton(appConfig.getLocalizedText(strings[82]));
    localDirBrowseButton.setForeground(appConfig.getButtonForeground());
    localDirBrowseButton.setBackground(appConfig.getButtonBackground());
    localDirBrowseButton.setActionCommand(strings[83]);
    localDirBrowseButton.setEnabled(localDirField.isEnabled());
    localDirBrowseButton.addActionListener(actionHandler);
    c.gridx = 2;
    c.gridy = 1;
    c.weightx = .1;
    keyPanel.add(localDirBrowseButton, c);
    // the key file stuff
    keyFileLabel = new JLabel(" " + appConfig.getLocalizedText(strings[79]));
    keyFileLabel.setForeground(appConfig.getForegroundColor());
    keyFileLabel.setEnabled(localDirBrowseButton.isEnabled());
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = .1;
    keyPanel.add(keyFileLabel, c);
    // the password field
    keyFilePasswordField = new JPasswordField();
    keyFilePasswordField.getDocument().addDocumentListener(listener);
    keyFilePasswordField.setEnabled(keyFileLabel.isEnabled());
    if (appConfig.getDefaultKeyFilePassword() != null) {
      keyFilePasswordField.setText(appConfig.getDefaultKeyFilePassword());
    }
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = .9;
    keyPanel.add(keyFilePasswordField, c);
  }

  /**
   * create the certificates panel
   */
  private void buildCertPanel() {
    certPanel = new JPanel();
    certPanel.setBackground(appConfig.getBackgroundColor());
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    certPanel.setLayout(layout);
    SettingsActionListener actionHandler = new SettingsActionListener(this,
        null);
    sslCheck = new JCheckBox(appConfig.getLocalizedText(strings[72]));
    sslCheck.addItemListener(listener);
    sslCheck.setForeground(appConfig.getForegroundColor());
    sslCheck.setBackground(appConfig.getBackgroundColor());
    sslCheck.addActionListener(actionHandler);
    sslCheck.setActionCommand(strings[69]);
    sslCheck.setSelected(appConfig.isSslDefault()); // is enabled
    c.insets = new Insets(1, 1, 1, 1); // a little padding
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = .1;
    certPanel.add(sslCheck, c);
    // the keystore stuff
    keystoreLabel = new JLabel(" " + appConfig.getLocalizedText(strings[67]));
    keystoreLabel.setEnabled(sslCheck.isSelected());
    keystoreLabel.setForeground(appConfig.getForegroundColor());
    // the keystore text field
    keystoreField = new JTextField();
    keystoreField.getDocument().addDocumentListener(listener);
    keystoreField.setEnabled(keystoreLabel.isEnabled());
    if (appConfig.getDefaultKeystore() != null) {
        keystoreField.setText(appConfig.getDefaultKeystore());
    }
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = .1;
    certPanel.add(keystoreLabel, c);
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = .9;
    certPanel.add(keystoreField, c);
    certLabel = new JLabel(" " + appConfig.getLocalizedText(strings[68]));
    certLabel.setEnabled(sslCheck.isSelected());
    certLabel.setForeground(appConfig.getForegroundColor());
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = .1;
    certPanel.add(certLabel, c);
    certChooser = new JFileChooser();
    certChooser.setBackground(appConfig.getBackgroundColor());

    // the certificate browse button
    certBrowseButton = new JButton(appConfig.getLocalizedText(strings[63]));
    certBrowseButton.setForeground(appConfig.getButtonForeground());
    certBrowseButton.setBackground(appConfig.getButtonBackground());
    certBrowseButton.setEnabled(certLabel.isEnabled());
    certBrowseButton.setActionCommand(strings[64]);
    certBrowseButton.addActionListener(actionHandler);
    // the certificate field
    certField = new JTextField();
    certField.getDocument().addDocumentListener(listener);
    certField.setEnabled(certLabel.isEnabled());
    if (appConfig.getDefaultCertFile() != null) {
      certField.setText(appConfig.getDefaultCertFile());
    }
    //the certificate password label
    certPasswordLabel = new JLabel(" " + appConfig.getLocalizedText(strings[66]));
    certPasswordLabel.setEnabled(certLabel.isEnabled());
    certPasswordLabel.setForeground(appConfig.getForegroundColor());
    // the certificate password field
    certPasswordField = new JPasswordField();
    certPasswordField.getDocument().addDocumentListener(listener);
    certPasswordField.setEnabled(certLabel.isEnabled());
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = .8;
    certPanel.add(certField, c);
    c.gridx = 2;
    c.gridy = 2;
    c.weightx = .15;
    certPanel.add(certBrowseButton, c);
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = .1;
    certPanel.add(certPasswordLabel, c);
    c.gridx = 1;
    c.gridy = 3;
    c.weightx = .8;
    certPanel.add(certPasswordField, c);
    if (appConfig.getDefaultCertPassword() != null) {
      certPasswordField.setText(appConfig.getDefaultCertPassword());
    }

    c.gridx = 2;
    c.gridy = 3;
    c.weightx = .1;
    certPanel.add(Box.createRigidArea(new Dimension(certBrowseButton.
        getPreferredSize().width, 2)), c);

   // the stuff for the certificate key

    certKeyLabel = new JLabel(" " + appConfig.getLocalizedText(strings[73]));
    certKeyLabel.setEnabled(sslCheck.isSelected());
    certKeyLabel.setForeground(appConfig.getForegroundColor());
    c.insets = new Insets(1, 1, 1, 1); // a little padding
    c.gridx = 0;
    c.gridy = 4;
    c.weightx = .1;
    certPanel.add(certKeyLabel, c);
    keyChooser = new JFileChooser();
    // the certificate key browse button
    certKeyBrowseButton = new JButton(appConfig.getLocalizedText(strings[65]));
    certKeyBrowseButton.setForeground(appConfig.getButtonForeground());
    certKeyBrowseButton.setBackground(appConfig.getButtonBackground());
    certKeyBrowseButton.setEnabled(certKeyLabel.isEnabled());
    certKeyBrowseButton.setActionCommand(strings[71]);
    certKeyBrowseButton.addActionListener(actionHandler);
    // the certificate key field
    certKeyField = new JTextField();
    certKeyField.getDocument().addDocumentListener(listener);
    certKeyField.setEnabled(certKeyLabel.isEnabled());
    if (appConfig.getDefaultCertKeyFile() != null) {
      certKeyField.setText(appConfig.getDefaultCertKeyFile());
    }
    c.gridx = 1;
    c.gridy = 4;
    c.weightx = .8;
    certPanel.add(certKeyField, c);
    c.gridx = 2;
    c.gridy = 4;
    c.weightx = .1;
    certPanel.add(certKeyBrowseButton, c);
    // the stuff for the client-side authentication
    clientAuthCheck = new JCheckBox(appConfig.getLocalizedText(strings[70]));
    clientAuthCheck.addItemListener(listener);
    clientAuthCheck.setBackground(appConfig.getBackgroundColor());
    clientAuthCheck.setEnabled(sslCheck.isSelected());
    clientAuthCheck.setForeground(appConfig.getForegroundColor());
    if (clientAuthCheck.isEnabled()) {
      clientAuthCheck.setSelected(appConfig.isClientAuthDefault());
    }
    c.gridx = 0;
    c.gridy = 5;
    c.weightx = .1;
    certPanel.add(clientAuthCheck, c);
    c.gridx = 1;
    c.gridy = 5;
    c.gridwidth = 2;
    certPanel.add(Box.createRigidArea(new Dimension(certPasswordField.
        getPreferredSize().width + certBrowseButton.getPreferredSize().width,
        10)));
  }

 /**
  * React when an item changes state
  * @param event the item event
  */
 @Override
 public void itemStateChanged(ItemEvent event) {
   Object source = event.getSource();
   if (source instanceof JCheckBox) {
     if (source != anonymousCheck || !anonymousCheck.isSelected()) {
       return;
     }
     // if checked
     targetField.setText(strings[92]);
     passwordField.setText(strings[100]);
     if (!AppContext.sharedFlag) {
       return;
     }
   }
   if (source instanceof JComboBox) {
     updateVisibleFields();
     updateLoginPanelVisibility();
     mainTabPanel.removeAll();
     mainTabPanel.add(mainPanel);
     mainTabPanel.add(topPanel);
     mainTabPanel.add(Box.createRigidArea(new Dimension(mainTabPanel.
                                                        getPreferredSize().width,
                                                        computeListSpacerHeight())));
   }
 }

  private int computeLoginSpacerHeight(){
    int myHeight=0;
    String protocolLabel=appConfig.getConnectionConfig().getLabel();
    if (appConfig.hasProxyPanel()) {
      myHeight+=proxyPanel.getPreferredSize().height;
    }
    if (appConfig.hasLoginPanel() && protocolLabel.equals(strings[17])) {
      myHeight+=loginPanel.getPreferredSize().height;
    }
    if (appConfig.hasModePanel()
        && (protocolLabel.equals(strings[32])
            || protocolLabel.equals(strings[38])
            || protocolLabel.equals(strings[29]))) {
      myHeight+=modePanel.getPreferredSize().height;
    }
    if (appConfig.hasOptionPanel() && protocolLabel.contains(strings[42])) {
      myHeight+=optionPanel.getPreferredSize().height;
    }
    return totalHeight-myHeight;
  }

  private int computeListSpacerHeight(){
    int myHeight=0;
    if (serverField.isVisible()) {
      myHeight+=serverField.getPreferredSize().height;
    }
    if (targetField.isVisible()) {
      myHeight+=targetField.getPreferredSize().height;
    }
    if (passwordField.isVisible()) {
      myHeight+=passwordField.getPreferredSize().height;
    }
    if (protocolCombo.isVisible()) {
      myHeight+=protocolCombo.getPreferredSize().height;
    }
    if (securityModeCombo.isVisible()) {
      myHeight+=securityModeCombo.getPreferredSize().height;
    }
    if (timeoutSpinner.isVisible()) {
      myHeight+=timeoutSpinner.getPreferredSize().height;
    }
    if (retryIntervalSpinner.isVisible()) {
      myHeight+=retryIntervalSpinner.getPreferredSize().height;
    }
    if (keepAliveCheck.isVisible()) {
      myHeight+=keepAliveCheck.getPreferredSize().height;
    }
    if (keyField.isVisible()) {
      myHeight+=keyField.getPreferredSize().height;
    }
    if (transferField.isVisible()) {
      myHeight+=transferField.getPreferredSize().height;
    }
    if (proxyField.isVisible()) {
      myHeight+=proxyField.getPreferredSize().height;
    }
    if (topPanel.isVisible()) {
      myHeight+=topPanel.getPreferredSize().height;
    }
    return totalHeight-myHeight;
  }
  /**
  * builds the login text and password fields, the check boxes and the browse button
  */
  private void buildLoginFields() {
    FormValidator screenChangeHandler = controller.getResultHandler();
    loginTextField = new JTextField();
    loginTextField.getDocument().addDocumentListener(screenChangeHandler);
    loginPasswordField = new JPasswordField();
    loginPasswordField.getDocument().addDocumentListener(screenChangeHandler);
    loginLabel = new JLabel(appConfig.getLocalizedText(strings[56]));
    loginLabel.setForeground(appConfig.getForegroundColor());
    loginPasswordLabel = new JLabel(appConfig.getLocalizedText(strings[57]));
    loginPasswordLabel.setForeground(appConfig.getForegroundColor());
    browseButton = new JButton(appConfig.getLocalizedText(strings[9]));
    browseButton.setForeground(appConfig.getButtonForeground());
    browseButton.setBackground(appConfig.getButtonBackground());
    browseButton.addActionListener(new BrowseLoginListener(this));
    ProxyActionListener loginActionHandler = new ProxyActionListener(this, null);
    useKeyCheck = new JCheckBox(appConfig.getLocalizedText(strings[54]));
    useKeyCheck.addItemListener(screenChangeHandler);
    useKeyCheck.setBackground(appConfig.getBackgroundColor());
    useKeyCheck.setForeground(appConfig.getForegroundColor());
    usePasswordCheck = new JCheckBox(appConfig.getLocalizedText(strings[55]));
    usePasswordCheck.addItemListener(screenChangeHandler);
    usePasswordCheck.setBackground(appConfig.getBackgroundColor());
    usePasswordCheck.setForeground(appConfig.getForegroundColor());
    compressionCheck = new JCheckBox(appConfig.getLocalizedText(strings[53]));
    compressionCheck.addItemListener(screenChangeHandler);
    compressionCheck.setBackground(appConfig.getBackgroundColor());
    compressionCheck.setForeground(appConfig.getForegroundColor());
    usePasswordCheck.addActionListener(loginActionHandler);
    loginTextField.setPreferredSize(new Dimension(180, 22));
    loginPasswordField.setPreferredSize(new Dimension(180, 22));
    loginPasswordLabel.setPreferredSize(new Dimension(loginLabel.getPreferredSize().width, loginPasswordLabel.getPreferredSize().height));
    // make sure they're all cleared and disabled for the default connection
    clearLoginFields();
    setAuthFieldsEnabled(false);
  }

  private void setLoginInputsEnabled(boolean state) {
    browseButton.setEnabled(state);
    loginTextField.setEnabled(state);
    loginPasswordField.setEnabled(state);
  }

  private void buildTransferModeCombo() {
    transferModeCombo = new JComboBox(new String[] {strings[61],
        strings[60],
        strings[59]});
    transferModeCombo.addItemListener(listener);
    transferModeLabel = new JLabel(appConfig.getLocalizedText(strings[62]));
    transferModeLabel.setForeground(appConfig.getForegroundColor());
    transferModeLabel.setBackground(appConfig.getBackgroundColor());
  }

  private void buildOptionsChecks() {
    optionsPanel = new JPanel();
    optionsPanel.setBackground(appConfig.getBackgroundColor());
    optionCheck1 = new JCheckBox(appConfig.getLocalizedText(strings[95]));
    optionCheck1.addItemListener(listener);
    optionCheck1.setBackground(appConfig.getBackgroundColor());
    optionCheck1.setForeground(appConfig.getForegroundColor());
    optionCheck2 = new JCheckBox(appConfig.getLocalizedText(strings[96]));
    optionCheck2.addItemListener(listener);
    optionCheck2.setBackground(appConfig.getBackgroundColor());
    optionCheck2.setForeground(appConfig.getForegroundColor());
  }

  /**
   * Layout the transfer mode panel
   */
  private void layoutModePanel() {
    modePanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = .14;
    c.gridx = 0;
    c.gridy = 0;
    modePanel.add(transferModeLabel, c);
    c.weightx = .86;
    c.gridx = 1;
    c.gridy = 0;
    modePanel.add(transferModeCombo, c);
  }

  /**
   * Layout the options panel
   */
  private void layoutOptionsPanel() {
    optionsPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    optionsPanel.add(optionCheck1, c);
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 1;
    optionsPanel.add(optionCheck2, c);
  }

  private void buildOptionPanel() {
    optionPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    optionPanel.setBackground(appConfig.getBackgroundColor());
    optionCheck3 = new JCheckBox(appConfig.getLocalizedText(strings[97]));
    optionCheck3.addItemListener(listener);
    optionCheck3.setBackground(appConfig.getBackgroundColor());
    optionPanel.add(optionCheck3);
  }

  /**
   * Lays out the login panel
   */
  private void layoutLoginPanel() {
    loginPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = .5;
    c.gridx = 0;
    c.gridy = 0;
    loginPanel.add(useKeyCheck, c);
    c.weightx = .5;
    c.gridx = 1;
    c.gridy = 0;
    loginPanel.add(compressionCheck, c);
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    loginPanel.add(usePasswordCheck, c);
    JPanel loginLabelPanel = new JPanel();
    loginLabelPanel.setBackground(appConfig.getBackgroundColor());
    loginLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    loginLabelPanel.setOpaque(true);
    loginLabelPanel.add(loginLabel);
    loginLabelPanel.add(loginTextField);
    loginLabelPanel.add(browseButton);
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 2;
    loginPanel.add(loginLabelPanel, c);
    JPanel loginPasswordLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    loginPasswordLabelPanel.setBackground(appConfig.getBackgroundColor());
    loginPasswordLabelPanel.setOpaque(true);
    loginPasswordLabelPanel.add(loginPasswordLabel);
    loginPasswordLabelPanel.add(loginPasswordField);
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 3;
    loginPanel.add(loginPasswordLabelPanel, c);
  }

  /**
  * Builds the JPanel holding the data for the proxy fields
  */
 private void buildProxyPanel() {
   proxyPanel.setLayout(new GridBagLayout());
   GridBagConstraints c = new GridBagConstraints();
   c.fill = GridBagConstraints.HORIZONTAL;
   // the proxy host
   c.weightx = .12;
   c.gridx = 0;
   c.gridy = 1;
   proxyHostLabel = new JLabel(appConfig.getLocalizedText(strings[46]));
   proxyHostLabel.setForeground(appConfig.getForegroundColor());
   proxyPanel.add(proxyHostLabel, c);
   c.weightx = .53;
   c.gridx = 1;
   c.gridy = 1;
   proxyHostField = new ClipboardTextField(settings.getCommand(), appConfig);
   proxyHostField.setEnabled(settings.hasCommand());
   proxyPanel.add(proxyHostField, c);
   // the proxy port
   c.weightx = .35;
   c.gridx = 2;
   c.gridy = 1;
   proxyPortField = new JTextField(settings.getProxyPort() + "", 4);
   proxyPortField.getDocument().addDocumentListener(listener);
   proxyPortField.setEnabled(settings.hasCommand());
   proxyPanel.add(proxyPortField, c);
   // the proxy type
   proxyTypeLabel = new JLabel(appConfig.getLocalizedText(strings[52]));
   proxyTypeLabel.setForeground(appConfig.getForegroundColor());
   c.weightx = .15;
   c.gridx = 0;
   c.gridy = 2;
   proxyPanel.add(proxyTypeLabel, c);
   String[] proxyTypes = {
       strings[7], strings[48], strings[50]};
   proxyTypeCombo = new JComboBox(proxyTypes);
   proxyTypeCombo.addItemListener(listener);
   // set the current proxy types
   String proxyType = settings.getLogFile();
   if (proxyType != null && !proxyType.equals("")) {
     proxyTypeCombo.setSelectedItem(proxyType);
   }
   c.weightx = .85;
   c.gridx = 1;
   c.gridy = 2;
   proxyPanel.add(proxyTypeCombo, c);
   // the proxy user, password, no proxy and no proxy field
   proxyUserLabel = new JLabel(appConfig.getLocalizedText(strings[51]));
   proxyUserLabel.setForeground(appConfig.getForegroundColor());
   c.weightx = .15;
   c.gridx = 0;
   c.gridy = 3;
   proxyPanel.add(proxyUserLabel, c);
   proxyUserField = new ClipboardTextField("", appConfig);
   c.weightx = .85;
   c.gridx = 1;
   c.gridy = 3;
   proxyPanel.add(proxyUserField, c);
   proxyPasswordLabel = new JLabel(appConfig.getLocalizedText(strings[47]));
   proxyPasswordLabel.setForeground(appConfig.getForegroundColor());
   c.weightx = .15;
   c.gridx = 0;
   c.gridy = 4;
   proxyPanel.add(proxyPasswordLabel, c);
   proxyPasswordField = new SecurePasswordField("", appConfig);
   c.weightx = .85;
   c.gridx = 1;
   c.gridy = 4;
   proxyPanel.add(proxyPasswordField, c);
   proxyNoProxyLabel = new JLabel(appConfig.getLocalizedText(strings[49]));
   proxyNoProxyLabel.setForeground(appConfig.getForegroundColor());
   c.weightx = .15;
   c.gridx = 0;
   c.gridy = 5;
   proxyPanel.add(proxyNoProxyLabel, c);
   proxyNoProxyField = new JTextField();
   proxyNoProxyField.getDocument().addDocumentListener(listener);
   c.weightx = .85;
   c.gridx = 1;
   c.gridy = 5;
   proxyPanel.add(proxyNoProxyField, c);
   // apply the selected proxy type to the fields
   updateFieldsForProtocol();
 }


/**
 * Updates visibility of the no proxy fields
 */
private void updateProxyUserVisibility() {
  if (appConfig.hasProxyPanel()) {
   if (protocolCombo.getSelectedItem().equals(strings[22]) ||
       protocolCombo.getSelectedItem().equals(strings[16])) {
     proxyNoProxyLabel.setVisible(true);
     proxyNoProxyField.setVisible(true);
     if (!AppContext.sharedFlag) {
       return;
     }
   }
   proxyNoProxyLabel.setVisible(false);
   proxyNoProxyField.setVisible(false);
  }
}

 /**
  * Creates listeners necessary for Edit functionality
  */
 private void createListeners() {
   // the listeners
   treeSelectionListener = new TreeSelectionHandler(this);
   treeMouseListener = new TreeMouseHandler(this);
   if (appConfig.hasProxyPanel()) {
     ProxyTypeListener proxyTypeListener = new ProxyTypeListener(this);
     proxyTypeCombo.addItemListener(proxyTypeListener);
   }
 }

/**
 * Button for the proxy
 */
private void buildProxyCheckFields() {
  proxyCheck = new JCheckBox(appConfig.getLocalizedText(strings[10]), appConfig.isProxyCheckDefault());
  proxyCheck.addItemListener(listener);
  proxyCheck.setBackground(appConfig.getBackgroundColor());
  proxyCheck.setForeground(appConfig.getForegroundColor());
  proxyCheck.addActionListener(new KeyAuthListener(this));
  proxyField = new JTextField();
  proxyField.getDocument().addDocumentListener(listener);
  proxyBrowseButton = new JButton(appConfig.getLocalizedText(strings[9]));
  proxyBrowseButton.setForeground(appConfig.getButtonForeground());
  proxyBrowseButton.setBackground(appConfig.getButtonBackground());
  proxyField.setEnabled(appConfig.isProxyCheckDefault());
  proxyBrowseButton.setEnabled(appConfig.isProxyCheckDefault());
  proxyField.setText(appConfig.getConnectionConfig().getLocale());
  proxyBrowseButton.addActionListener(new KeyBrowseListener(this));
}


 /**
  * Builds the transfer label
  */
 private void buildTransferLabel() {
   transferLabel = new JLabel(appConfig.getLocalizedText(strings[103]));
   transferLabel.setForeground(appConfig.getForegroundColor());
 }

 /**
   * Builds the transfer field
*/
private void buildTransferField() {
  transferField = new JTextField(settings.getDomain());
  transferField.getDocument().addDocumentListener(listener);
}

 /**
  * Builds the key label
  */
 private void buildKeyLabel() {
   keyLabel = new JLabel(appConfig.getLocalizedText(strings[8]));
   keyLabel.setForeground(appConfig.getForegroundColor());
 }

 /**
   * Builds the key field and its browse button
   */
  private void buildKeyFields() {
    // the key field
    keyField = new JTextField(settings.getKeyFile());
    keyField.getDocument().addDocumentListener(listener);
    keyBrowseButton = new JButton(appConfig.getLocalizedText(strings[58]));
    keyBrowseButton.setForeground(appConfig.getButtonForeground());
    keyBrowseButton.setBackground(appConfig.getButtonBackground());
    keyBrowseButton.addActionListener(new ButtonClickListener(this));
  }

  /**
  * Builds the username label
  */
 private void buildUsernameLabel() {
   usernameLabel = new JLabel(appConfig.getLocalizedText(strings[11]));
   usernameLabel.setForeground(appConfig.getForegroundColor());
   usernameLabel.setVisible(appConfig.isPasswordVisible());
 }

 /**
  * Builds a password field
  */
 private void buildPasswordField() {
   passwordField = new SecurePasswordField(settings.getDecodedSecret(),
                                           appConfig);
   passwordField.getDocument().addDocumentListener(listener);
   passwordField.setEchoChar('*');
   passwordField.setVisible(appConfig.isPasswordVisible());
 }

 /**
  * Builds the passive mode checkbox
  */
 private void buildPassiveCheck() {
   passiveModeCheck = new JCheckBox(appConfig.getLocalizedText(strings[99]), settings.isSkipHidden());
   passiveModeCheck.addItemListener(listener);
   passiveModeCheck.setBackground(appConfig.getBackgroundColor());
   passiveModeCheck.setForeground(appConfig.getForegroundColor());
   passiveModeCheck.setFont(new Font(strings[94], Font.PLAIN, 10));
   passiveModeCheck.setEnabled(appConfig.isPassiveEditable());
   passiveModeCheck.setVisible(appConfig.isPassiveVisible());
 }

 /**
  * Builds the target label
  */
 private void buildTargetLabel() {
   targetLabel = new JLabel(appConfig.getLocalizedText(strings[37]));
   targetLabel.setForeground(appConfig.getForegroundColor());
   targetLabel.setVisible(appConfig.isTargetVisible());
 }

 /**
  * Builds the target field
  */
 private void buildTargetField() {
   targetField = new ClipboardTextField(settings.getDecodedKey()+ (settings.getLastDirectory().equals("")?"":""+settings.getLastDirectory()), appConfig);
   targetField.setVisible(appConfig.isTargetVisible());
   targetField.addFocusListener(new PlaceholderFocusListener(this));
 }

 /**
  * Builds the anonymous check
  */
 private void buildAnonymousCheck() {
   anonymousCheck = new JCheckBox(appConfig.getLocalizedText(strings[93]));
   anonymousCheck.addItemListener(listener);
   anonymousCheck.setBackground(appConfig.getBackgroundColor());
   anonymousCheck.setForeground(appConfig.getForegroundColor());
   anonymousCheck.setFont(new Font(strings[94], Font.PLAIN, 10));
   if (settings.getDecodedKey() != null &&
       settings.getDecodedKey().equalsIgnoreCase(strings[92])) {
     anonymousCheck.setSelected(true);
   }
   anonymousCheck.addItemListener(this);
   anonymousCheck.setEnabled(appConfig.isAnonymousEditable());
   anonymousCheck.setVisible(appConfig.isAnonymousVisible());
 }

 /**
  * Builds the port field
  */
 private void buildPortField() {
   portField = new JTextField(settings.getPort() + "", 4);
   portField.getDocument().addDocumentListener(listener);
   portField.setEnabled(appConfig.isServerEditable());
   portField.setVisible(appConfig.isPortVisible());
 }

 /**
  * Builds the server label
  */
 private void buildServerLabel() {
   serverLabel = new JLabel(appConfig.getLocalizedText(strings[84]));
   serverLabel.setForeground(appConfig.getForegroundColor());
   serverLabel.setVisible(appConfig.isServerVisible());
   serverLabel.setEnabled(appConfig.isServerEditable());
 }

 /**
  * Builds the server field
  */
 private void buildServerField() {
   serverField = new ClipboardTextField(settings.getServer(), appConfig);
   serverField.setEnabled(appConfig.isServerEditable());
   serverField.setVisible(appConfig.isServerVisible());
 }

 /**
  * Creates the security mode label
  */
 private void buildSecurityModeLabel() {
   securityModeLabel = new JLabel(appConfig.getLocalizedText(strings[102]));
   securityModeLabel.setForeground(appConfig.getForegroundColor());
   securityModeLabel.setVisible(appConfig.hasSecurityOptions());
 }


 private void buildTimeoutFields() {
  timeoutLabel = new JLabel(appConfig.getLocalizedText(strings[6]));
  timeoutLabel.setForeground(appConfig.getForegroundColor());
  timeoutLabel.setVisible(appConfig.hasSecurityOptions());
  timeoutSpinner = new LongSpinner(1L, 100000000L, 10L);
  timeoutSpinner.addChangeListener(listener);
  timeoutSpinner.setVisible(appConfig.hasSecurityOptions());
  timeoutSpinner.setLongValue(appConfig.getDefaultConnectTimeout() / SECOND_MS);
  maxRetriesLabel = new JLabel(appConfig.getLocalizedText(strings[2]));
  maxRetriesLabel.setForeground(appConfig.getForegroundColor());
  maxRetriesLabel.setVisible(appConfig.hasSecurityOptions());
  retryIntervalLabel = new JLabel(appConfig.getLocalizedText(strings[4]));
  retryIntervalLabel.setForeground(appConfig.getForegroundColor());
  retryIntervalLabel.setVisible(appConfig.hasSecurityOptions());
  retryIntervalSpinner = new LongSpinner(1L, 100000000L, 10L);
  retryIntervalSpinner.addChangeListener(listener);
  retryIntervalSpinner.setVisible(appConfig.hasSecurityOptions());
  retryIntervalSpinner.setLongValue(appConfig.getDefaultReadTimeout() / SECOND_MS);
  keepAliveLabel = new JLabel(appConfig.getLocalizedText(strings[3]));
  keepAliveLabel.setForeground(appConfig.getForegroundColor());
  keepAliveLabel.setVisible(appConfig.hasSecurityOptions());
  keepAliveCheck = new JCheckBox(appConfig.getLocalizedText(strings[5]));
  keepAliveCheck.addItemListener(listener);
  keepAliveCheck.setBackground(appConfig.getBackgroundColor());
  keepAliveCheck.setForeground(appConfig.getForegroundColor());
  keepAliveCheck.setVisible(appConfig.hasSecurityOptions());
  keepAliveCheck.setSelected(appConfig.isDefaultAutoReconnect());
 }

 /**
   * Builds the transfer panel
   */
  private void buildTransferPanel() {
    transferPanel = new JPanel();
    transferPanel.setBackground(appConfig.getBackgroundColor());
    transferPanel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    keepAliveOptionCheck = new JCheckBox(appConfig.getLocalizedText(strings[77]));
    keepAliveOptionCheck.addItemListener(listener);
    keepAliveOptionCheck.setBackground(appConfig.getBackgroundColor());
    JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    optionPanel.setBackground(appConfig.getBackgroundColor());
    optionPanel.add(keepAliveOptionCheck);
    keepAliveOptionCheck.addActionListener(new SaveFlagListener(this));
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.gridwidth = 3;
    transferPanel.add(optionPanel, c);
    remoteDirField = new JTextField();
    remoteDirField.getDocument().addDocumentListener(listener);
    remoteDirLabel = new JLabel(appConfig.getLocalizedText(strings[74]));
    remoteDirLabel.setBackground(appConfig.getBackgroundColor());
    c.gridx = 0;
    c.gridy = 1;
    c.weightx = 0.1;
    transferPanel.add(remoteDirLabel, c);
    remoteDirTextLabel = new JLabel(appConfig.getLocalizedText(strings[75]));
    remoteDirTextLabel.setBackground(appConfig.getBackgroundColor());
    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0.9;
    c.gridwidth = 2;
    transferPanel.add(remoteDirField, c);
    remoteDirField.setText(BaseList.toText(appConfig.getDefaultProxyBypass()));
    c.gridx = 0;
    c.gridy = 2;
    c.weightx = 0.1;
    c.gridwidth = 1;
    transferPanel.add(remoteDirTextLabel, c);
    maxConnectionsSpinner = new LongSpinner(0L, Long.MAX_VALUE, 1L);
    maxConnectionsSpinner.addChangeListener(listener);
    c.gridx = 1;
    c.gridy = 2;
    c.weightx = 0.45;
    transferPanel.add(maxConnectionsSpinner, c);
    maxConnectionsSpinner.setLongValue(appConfig.getDefaultMaxConnections().longValue());
    c.gridx = 2;
    c.gridy = 2;
    c.weightx = 0.45;
    JLabel jsl = new JLabel(appConfig.getLocalizedText(strings[76]));
    transferPanel.add(jsl, c);
  }



 /**
  * Builds the protocol label
  */
 private void buildProtocolLabel() {
   protocolLabel = new JLabel(appConfig.getLocalizedText(strings[101]));
   protocolLabel.setForeground(appConfig.getForegroundColor());
 }

  /**
   * Populates an ordered Vector of modes. Each mode is described by a String[] of
   * [label, code]
   * @return Vector the populated Vector
   */
  private Vector<String[]> readModeEntries() {
    boolean flag = AppContext.sharedFlag;
    java.util.Vector modes = new Vector();
    StringTokenizer enumeration = new StringTokenizer(appConfig.getVersionText(), "");
    while (enumeration.hasMoreElements()) {
      String mode = enumeration.nextToken();
      matched: {
        if (mode.equals(strings[32])) {
          modes.add(new String[] {strings[26], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[17])) {
          modes.add(new String[] {strings[36], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[38])) {
          modes.add(new String[] {strings[21], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[29])) {
          modes.add(new String[] {strings[39], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[43])) {
          modes.add(new String[] {strings[23], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[20])) {
          modes.add(new String[] {strings[28], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[15])) {
          modes.add(new String[] {strings[22], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[31])) {
          modes.add(new String[] {strings[16], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[44])) {
          modes.add(new String[] {strings[30], mode});
          if (!flag) {
            break matched;
          }
        }
        if (mode.equals(strings[45])) {
          modes.add(new String[] {strings[33], mode});
        }
      }
      if (flag) {
        break;
      }
    }
    return modes;
  }

 /**
   * Populates a JComboBox with transfer modes
   */
  private void populateProtocolCombo() {
    java.util.Vector entries = readModeEntries();
    java.util.Vector tempEntries = new Vector();
    for (int i = 0; i < entries.size(); ) {
      String tokenLabel = ((String[]) entries.get(i))[0];
      labelToCode.put(tokenLabel, ((String[]) entries.get(i))[1]);
      tempEntries.add(tokenLabel);
      i++;
      if (AppContext.sharedFlag) {
        break;
      }
    }
    // without the security options this entry is left out
    if (appConfig.hasSecurityOptions() == false) {
      tempEntries.remove(strings[28]);
    }
    java.lang.Object[] modeEntries = tempEntries.toArray();
    protocolCombo = new JComboBox(modeEntries);
    protocolCombo.addItemListener(listener);
    protocolCombo.setVisible(appConfig.isProtocolVisible());
    protocolCombo.addItemListener(this);
    protocolCombo.setEnabled(appConfig.isProtocolEditable());
    protocolLabel.setEnabled(appConfig.isProtocolEditable());
    protocolLabel.setVisible(appConfig.isProtocolVisible());
  }

  private void applyTitledBorders() {
    TitledBorder border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[
        106]));
    border.setTitleColor(appConfig.getForegroundColor());
    topPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[108]));
    border.setTitleColor(appConfig.getForegroundColor());
    mainPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[111]));
    border.setTitleColor(appConfig.getForegroundColor());
    loginPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[109]));
    border.setTitleColor(appConfig.getForegroundColor());
    modePanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[113]));
    border.setTitleColor(appConfig.getForegroundColor());
    proxyPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[110]));
    border.setTitleColor(appConfig.getForegroundColor());
    optionPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(strings[112]);
    border.setTitleColor(appConfig.getForegroundColor());
    optionsPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[105]));
    border.setTitleColor(appConfig.getForegroundColor());
    certPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[104]));
    border.setTitleColor(appConfig.getForegroundColor());
    transferPanel.setBorder(border);
    border = BorderFactory.createTitledBorder(appConfig.getLocalizedText(strings[107]));
    border.setTitleColor(appConfig.getForegroundColor());
    keyPanel.setBorder(border);
  }

  /**
  * Enables or disables the proxy fields according to the selected proxy type
  */
 final void updateFieldsForProtocol() {
   if (proxyTypeCombo.getSelectedItem().equals(strings[7])) {
     proxyHostField.setEnabled(false);
     proxyPortField.setEnabled(false);
     proxyUserField.setEnabled(false);
     proxyPasswordField.setEnabled(false);
     proxyNoProxyField.setEnabled(false);
     clearProxyFields();
     if (currentSite == null) {
       return;
     }
     currentSite.setTimeoutSet(false);
     if (!AppContext.sharedFlag) {
       return;
     }
   }
   proxyHostField.setEnabled(true);
   proxyPortField.setEnabled(true);
   proxyUserField.setEnabled(true);
   proxyPasswordField.setEnabled(true);
   proxyNoProxyField.setEnabled(true);
   if (appConfig.hasProxyPanel()) {
     String proxyType = (String) proxyTypeCombo.getSelectedItem();
     // make sure the proxy type matches what we want to load
     if (settings.getLogFile() == null || settings.getLogFile().equals("") ||
         proxyType.equals(settings.getLogFile())) {
       proxyHostField.setText(settings.getCommand());
       proxyPortField.setText(Integer.toString(settings.getProxyPort()));
       proxyUserField.setText(settings.getProxyUser());
       proxyPasswordField.setText(settings.getProxyPassword());
       proxyNoProxyField.setText(settings.getNoProxyList());
       if (currentSite != null) {
         currentSite.setTimeoutSet(true);
       }
     }
   }
 }

 /**
  * Selects the protocol with the given code
  * @param code,  the code to look for
  */
 private void selectProtocolByCode(String code) {
   boolean flag = AppContext.sharedFlag;
   String label = null;
   Enumeration e = labelToCode.keys();
   while (e.hasMoreElements()) {
     label = (String) e.nextElement();
     // if the value matches, select that label
     if (((String) labelToCode.get(label)).equals(code)) {
       protocolCombo.setSelectedItem(label);
       updateVisibleFields();
       if (!flag) {
         return;
       }
     }
     if (flag) {
       break;
     }
   }
 }

/**
 * Initializes the security mode combo
 */
private void buildSecurityModeCombo() {
  securityModeCombo = new JComboBox(AftpFileTransfer.SecurityMode.values());
  securityModeCombo.addItemListener(listener);
  securityModeCombo.setRenderer(new LocalizedListCellRenderer(this, null));
  securityModeCombo.setVisible(appConfig.hasSecurityOptions());
  securityModeCombo.setEnabled(appConfig.isSecurityModeEditable());
  securityModeCombo.setSelectedItem(
      AftpFileTransfer.SecurityMode.modeFor(appConfig.getDefaultSecurityMode()));
}

private void updateVisibleFields() {
  boolean flag = AppContext.sharedFlag;
  if (extraPanel != null) {
    String protocol = (String)labelToCode.get(protocolCombo.getSelectedItem());
    extraPanel.setProtocol(protocol);
    if (protocol.equals(strings[17]) ||
        protocol.equals(strings[32]) ||
        protocol.equals(strings[38]) ||
        protocol.equals(strings[29]) ||
        protocol.equals(strings[20]) ||
        protocol.equals(strings[15]) ||
        protocol.equals(strings[31])
        ) {
      tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(extraPanel), true);
      extraTabLabel.setEnabled(true);
      if (flag) {
        tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(extraPanel), false);
        extraTabLabel.setEnabled(false);
      }
    }
    else {
      tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(extraPanel), false);
      extraTabLabel.setEnabled(false);
    }
  }

  String value = serverField.getText();
  // find out whether the server text carries a known prefix
  boolean hasPrefix = false;
  int index = 0;
  if (value.startsWith(strings[25]) ||
      value.startsWith(strings[35])) {
    hasPrefix = true;
  }
  prefix: {
    if (value.startsWith(strings[35])) {
      index = 8;
      if (!flag) {
        break prefix;
      }
    }
    if (value.startsWith(strings[25])) {
      index = 7;
    }
  }
  targetLabel.setText(appConfig.getResources().getString(strings[37]));
  usernameLabel.setText(appConfig.getResources().getString(strings[11]));
  updateProxyUserVisibility();
  // set when the mode panel should be shown
  boolean update = false;
  fields: {
    if (protocolCombo.getSelectedItem().toString().contains(strings[14])) {
      if (isDefaultFieldText()) {
        if (protocolCombo.getSelectedItem().equals(strings[30])) {
          this.portField.setText(strings[40]);
          if (flag) {
            this.portField.setText(strings[13]);
          }
        }
        else {
          this.portField.setText(strings[13]);
        }
      }
      serverLabel.setVisible(appConfig.isServerVisible());
      serverField.setVisible(appConfig.isServerVisible());
      this.directoryLabel.setVisible(true);
      directoryField.setVisible(true);
      this.portField.setVisible(appConfig.isPortVisible());
      optionsPanel.setVisible(appConfig.hasOptionsPanel());
      this.portField.setEnabled(true);
      passiveModeCheck.setVisible(false);
      anonymousCheck.setVisible(false);
      securityModeCombo.setEnabled(false);
      securityModeCombo.setVisible(false);
      securityModeLabel.setVisible(false);
      timeoutLabel.setVisible(false);
      timeoutSpinner.setVisible(false);
      maxRetriesLabel.setVisible(false);
      retryIntervalLabel.setVisible(false);
      retryIntervalSpinner.setVisible(false);
      keepAliveLabel.setVisible(false);
      keepAliveCheck.setVisible(false);
      optionPanel.setVisible(false);
      transferPanel.setVisible(false);
      if (protocolCombo.getSelectedItem().equals(strings[33])) {
        keyPanel.setVisible(appConfig.hasKeyPanel());
        if (flag) {
          keyPanel.setVisible(false);
        }
      }
      else {
        keyPanel.setVisible(false);
      }
      if (!hasPrefix) {
        break fields;
      }
      serverField.setText(value.substring(index));
      if (!flag) {
        break fields;
      }
    }
    if (protocolCombo.getSelectedItem().toString().
        contains(strings[28])) {
      if (isDefaultFieldText()) {
        this.portField.setText(strings[12]);
      }
      serverLabel.setVisible(appConfig.isServerVisible());
      serverField.setVisible(appConfig.isServerVisible());
      this.directoryLabel.setVisible(false);
      directoryField.setVisible(false);
      this.portField.setVisible(appConfig.isPortVisible());
      optionsPanel.setVisible(false);
      this.portField.setEnabled(true);
      passiveModeCheck.setVisible(false);
      anonymousCheck.setVisible(false);
      securityModeCombo.setEnabled(true);
      securityModeCombo.setVisible(true);
      securityModeLabel.setVisible(true);
      timeoutLabel.setVisible(true);
      timeoutSpinner.setVisible(true);
      maxRetriesLabel.setVisible(true);
      retryIntervalLabel.setVisible(true);
      retryIntervalSpinner.setVisible(true);
      keepAliveLabel.setVisible(true);
      keepAliveCheck.setVisible(true);
      optionPanel.setVisible(false);
      transferPanel.setVisible(true);
      keyPanel.setVisible(false);
      if (!hasPrefix) {
        break fields;
      }
      serverField.setText(value.substring(index));
      if (!flag) {
        break fields;
      }
    }
    if (protocolCombo.getSelectedItem().equals(strings[36])) {
      if (isDefaultFieldText()) {
        this.portField.setText(strings[24]);
      }
      serverLabel.setVisible(appConfig.isServerVisible());
      serverField.setVisible(appConfig.isServerVisible());
      this.directoryLabel.setVisible(false);
      directoryField.setVisible(false);
      this.portField.setVisible(appConfig.isPortVisible());
      optionsPanel.setVisible(false);
      this.portField.setEnabled(true);
      passiveModeCheck.setVisible(false);
      anonymousCheck.setVisible(false);
      securityModeCombo.setEnabled(false);
      securityModeCombo.setVisible(false);
      securityModeLabel.setVisible(false);
      timeoutLabel.setVisible(false);
      timeoutSpinner.setVisible(false);
      maxRetriesLabel.setVisible(false);
      retryIntervalLabel.setVisible(false);
      retryIntervalSpinner.setVisible(false);
      keepAliveLabel.setVisible(false);
      keepAliveCheck.setVisible(false);
      optionPanel.setVisible(false);
      transferPanel.setVisible(false);
      keyPanel.setVisible(false);
      if (!hasPrefix) {
        break fields;
      }
      serverField.setText(value.substring(index));
      if (!flag) {
        break fields;
      }
    }
    if (protocolCombo.getSelectedItem().equals(strings[39])) {
      update = true;
      if (isDefaultFieldText()) {
        this.portField.setText(strings[34]);
      }
      serverLabel.setVisible(appConfig.isServerVisible());
      serverField.setVisible(appConfig.isServerVisible());
      this.directoryLabel.setVisible(false);
      directoryField.setVisible(false);
      this.portField.setVisible(appConfig.isPortVisible());
      optionsPanel.setVisible(appConfig.hasOptionsPanel());
      this.portField.setEnabled(true);
      passiveModeCheck.setVisible(appConfig.isPassiveVisible());
      anonymousCheck.setVisible(appConfig.isAnonymousVisible());
      passiveModeCheck.setEnabled(appConfig.isPassiveEditable());
      anonymousCheck.setEnabled(appConfig.isAnonymousEditable());
      securityModeCombo.setEnabled(false);
      securityModeCombo.setVisible(false);
      securityModeLabel.setVisible(false);
      timeoutLabel.setVisible(false);
      timeoutSpinner.setVisible(false);
      maxRetriesLabel.setVisible(false);
      retryIntervalLabel.setVisible(false);
      retryIntervalSpinner.setVisible(false);
      keepAliveLabel.setVisible(false);
      keepAliveCheck.setVisible(false);
      optionPanel.setVisible(false);
      transferPanel.setVisible(false);
      keyPanel.setVisible(appConfig.hasKeyPanel());
      if (!hasPrefix) {
        break fields;
      }
      serverField.setText(value.substring(index));
      if (!flag) {
        break fields;
      }
    }
    if (protocolCombo.getSelectedItem().equals(strings[23])) {
      serverLabel.setVisible(appConfig.isServerVisible());
      serverField.setVisible(appConfig.isServerVisible());
      this.directoryLabel.setVisible(false);
      directoryField.setVisible(false);
      optionsPanel.setVisible(false);
      this.portField.setVisible(false);
      passiveModeCheck.setVisible(false);
      anonymousCheck.setVisible(false);
      securityModeCombo.setVisible(false);
      securityModeLabel.setVisible(false);
      timeoutLabel.setVisible(false);
      timeoutSpinner.setVisible(false);
      maxRetriesLabel.setVisible(false);
      retryIntervalLabel.setVisible(false);
      retryIntervalSpinner.setVisible(false);
      keepAliveLabel.setVisible(false);
      keepAliveCheck.setVisible(false);
      optionPanel.setVisible(false);
      transferPanel.setVisible(false);
      keyPanel.setVisible(appConfig.hasKeyPanel());
      if (!serverField.getText().equals("") && serverField.getText() != null) {
        break fields;
      }
      serverField.setText(strings[25]);
      if (!flag) {
        break fields;
      }
    }
    if (protocolCombo.getSelectedItem().equals(strings[22]) ||
        protocolCombo.getSelectedItem().equals(strings[16])) {
      this.portField.setVisible(false);
      anonymousCheck.setVisible(false);
      passiveModeCheck.setVisible(false);
      serverLabel.setVisible(false);
      serverField.setVisible(false);
      this.directoryLabel.setVisible(false);
      directoryField.setVisible(false);
      securityModeCombo.setVisible(false);
      securityModeLabel.setVisible(false);
      timeoutLabel.setVisible(false);
      timeoutSpinner.setVisible(false);
      maxRetriesLabel.setVisible(false);
      retryIntervalLabel.setVisible(false);
      retryIntervalSpinner.setVisible(false);
      keepAliveLabel.setVisible(false);
      keepAliveCheck.setVisible(false);
      optionPanel.setVisible(true);
      optionsPanel.setVisible(false);
      transferPanel.setVisible(false);
      keyPanel.setVisible(false);
      targetLabel.setText(appConfig.getResources().getString(strings[19]));
      usernameLabel.setText(appConfig.getResources().getString(strings[18]));
      if (!flag) {
        break fields;
      }
    }
    // the remaining protocols
    if (isDefaultFieldText() && (protocolCombo.getSelectedItem().equals(strings[26]) ||
                                 protocolCombo.getSelectedItem().equals(strings[21]))) {
      this.portField.setText(strings[41]);
    }
    if (appConfig.isServerEditable()) {
      this.portField.setEnabled(true);
    }
    update = true;
    serverLabel.setVisible(appConfig.isServerVisible());
    serverField.setVisible(appConfig.isServerVisible());
    this.directoryLabel.setVisible(false);
    directoryField.setVisible(false);
    this.portField.setVisible(appConfig.isPortVisible());
    passiveModeCheck.setVisible(appConfig.isPassiveVisible());
    anonymousCheck.setVisible(appConfig.isAnonymousVisible());
    passiveModeCheck.setEnabled(appConfig.isPassiveEditable());
    anonymousCheck.setEnabled(appConfig.isAnonymousEditable());
    securityModeCombo.setVisible(false);
    securityModeLabel.setVisible(false);
    timeoutLabel.setVisible(false);
    timeoutSpinner.setVisible(false);
    maxRetriesLabel.setVisible(false);
    retryIntervalLabel.setVisible(false);
    retryIntervalSpinner.setVisible(false);
    keepAliveLabel.setVisible(false);
    keepAliveCheck.setVisible(false);
    optionPanel.setVisible(false);
    optionsPanel.setVisible(appConfig.hasOptionsPanel());
    transferPanel.setVisible(false);
    if (protocolCombo.getSelectedItem().equals(strings[21])) {
      keyPanel.setVisible(appConfig.hasKeyPanel());
      if (flag) {
        keyPanel.setVisible(false);
      }
    }
    else {
      keyPanel.setVisible(false);
    }
    if (hasPrefix) {
      serverField.setText(value.substring(index));
    }
  }
  if (appConfig.hasModePanel() && (update == true)) {
      modePanel.setVisible(true);
      loginPanel.setVisible(false);
      optionPanel.setVisible(false);
      if (!flag) {
          return;
      }
  }
  if (appConfig.hasLoginPanel() &&
      protocolCombo.getSelectedItem().equals(strings[36])) {
    // chose the default values for the form
    modePanel.setVisible(false);
    optionsPanel.setVisible(false);
    useKeyCheck.setSelected(true);
    useKeyCheck.setEnabled(true);
    usePasswordCheck.setEnabled(appConfig.isUsePasswordEditable());
    boolean flag1 = false;
    if (appConfig.getProperty(strings[27]) != null) {
      flag1 = Boolean.valueOf(appConfig.getProperty(strings[27]));
    }
    usePasswordCheck.setSelected(flag1);
    browseButton.setEnabled(flag1);
    loginTextField.setEnabled(flag1);
    loginPasswordField.setEnabled(flag1);
    if (flag1) {
      loginTextField.setText(settings.getUsername());
      loginPasswordField.setText(settings.getPassword());
    }
    if (!flag) {
        return;
    }
  }
  modePanel.setVisible(false);
  setAuthFieldsEnabled(false);
  clearLoginFields();
}

private boolean isDefaultFieldText() {
  String s = portField.getText();
  return (s.equals(strings[41]) ||
          s.equals(strings[24]) ||
          s.equals(strings[34]) ||
          s.equals(strings[12]) ||
          s.equals(strings[40]) ||
          s.equals(strings[13]));
}

  public void refreshView() {
    clearAllFields();
  }

  public void setSiteStore(EntryStore store) {
    this.entryStore = store;
  }

/**
 * Handles the selection of a treepath
 * @param tse Description of Parameter
 */
private void handleTreeSelection(TreeSelectionEvent tse) {
  controller.getResultHandler().setSaveEnabled(false);
  TreePath tps[] = tse.getPaths();
  // if they've actually clicked on an item
  if (tps.length == 2 && controller.getResultHandler().isModified()) {
    controller.getResultHandler().setModified(false);
    ConnectionSettings selectedConn = (ConnectionSettings) tps[1].getLastPathComponent();
    // put up the modifying info box
    if (JOptionPane.
        showConfirmDialog(appConfig.getDialogParent(),
                          appConfig.
                          formatMessage(strings[0], new Object[] {
                          selectedConn.getName()}),
                          "",
                          JOptionPane.YES_NO_OPTION,
                          JOptionPane.INFORMATION_MESSAGE) == 0) {
      SiteTreeModel model = (SiteTreeModel) ( (JTree) tse.getSource()).
          getModel();
      try {
        saveSite();
        int index = model.
            indexOfName(selectedConn.getName());
        entryStore.setEntryAt(currentSite,
                                     index);
        entryStore.save();
      }
      catch (Exception e) {
        e.printStackTrace();
        javax.swing.JOptionPane.
            showMessageDialog(controller,
                              appConfig.
                              getLocalizedText(strings[1]) +
                              " " + e.getMessage());
      }
    }
  }
  ConnectionSettings conn = (ConnectionSettings) tse.getPath().getLastPathComponent();
  if (!conn.isRoot()) {
    showSite(conn);
    updateLoginPanelVisibility();
    controller.getResultHandler().setSaveEnabled(true);
    if (!AppContext.sharedFlag) {
      return;
    }
  }
  // disable fields while cleaning up
  if (!siteChangePending) {
    setSiteFieldsEnabled(false);
    setProxyFieldsEnabled(false);
    siteChangePending = true;
  }
}


/**
 * Displays a site
 * @param conn Description of Parameter
 */
private void showSite(ConnectionSettings conn) {
 currentSite = conn;
 if (siteChangePending) {
   setSiteFieldsEnabled(true);
   siteChangePending = false;
 }
 serverField.setText(conn.getHost());
 directoryField.setText(conn.getDirectory());
 portField.setText(Integer.toString(conn.getPort()));
 targetField.setText(conn.getPassword());
 passwordField.setText(conn.getRemoteDir());
 autoConnectCheck.setSelected(conn.isVerifyCertificate());
 setPasswordFieldEnabled(true);
 if (appConfig.hasKeyField()) {
   keyField.setText(conn.getCharset());
 }
 if (appConfig.hasTransferField()) {
   transferField.setText(conn.getTimezone());
 }
 selectProtocolByCode(conn.getProtocol());
 if (appConfig.hasProxyCheck()) {
   proxyCheck.setSelected(conn.isUseUtf8());
   proxyField.setText(conn.getServerLocale());
 }
 if (appConfig.hasProxyPanel()) {
   loadProxySettings(conn);
 }
  scheduleUiRefresh();
  passiveModeCheck.setSelected(conn.isPassiveMode());
  anonymousCheck.setSelected(conn.isSecure());
  if (appConfig.hasSecurityOptions()) {
    if (conn.usesDefaultSecurityMode()) {
      securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(
          appConfig.getDefaultSecurityMode()));
    }
    else {
      securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(conn.getStartPath()));
      if (AppContext.sharedFlag) {
        securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(
            appConfig.getDefaultSecurityMode()));
      }
    }
    timeoutSpinner.setLongValue(conn.getConnectTimeout() / SECOND_MS);
    retryIntervalSpinner.setLongValue(conn.getReadTimeout() / SECOND_MS);
    keepAliveCheck.setSelected(conn.isAutoReconnect());
  }
if (appConfig.hasLoginPanel()) {
  applySecurityFields(conn);
}
if (appConfig.hasModePanel()) {
  transferModeCombo.setSelectedItem(conn.getStartupCommand());
}
if (appConfig.hasOptionPanel()) {
  optionCheck3.setSelected(conn.isResumeTransfers());
}
if (appConfig.hasOptionsPanel()) {
  optionCheck2.setSelected(conn.isDebugMode());
  optionCheck1.setSelected(conn.isUseFirewall());
}
if (appConfig.hasKeyPanel()) {
  useLocalDirCheck.setSelected(conn.isStrictHostKey());
  localDirLabel.setEnabled(useLocalDirCheck.isSelected());
  localDirBrowseButton.setEnabled(useLocalDirCheck.isSelected());
  localDirField.setText(conn.getPrivateKeyPath());
  keyFileLabel.setEnabled(useLocalDirCheck.isSelected());
  keyFilePasswordField.setEnabled(useLocalDirCheck.isSelected());
  keyFilePasswordField.setText(conn.getIdentity());
}
sslCheck.setSelected(conn.isIgnoreErrors());
certLabel.setEnabled(sslCheck.isSelected());
certKeyLabel.setEnabled(sslCheck.isSelected());
certField.setText(conn.getDisplayName());
certPasswordField.setText(conn.getDescription());
certKeyField.setText(conn.getGroup());
keystoreLabel.setEnabled(conn.isKeepAlive());
keystoreField.setText(conn.getEncoding());
clientAuthCheck.setSelected(conn.isFavorite());
remoteDirField.setText(conn.getProxyBypass());
try {
  maxConnectionsSpinner.setLongValue(new Long(conn.getMirrorPath()).longValue());
} catch (NumberFormatException e) {}
keepAliveOptionCheck.setSelected(conn.isVerbose());
certField.setEnabled(certLabel.isEnabled());
certBrowseButton.setEnabled(certLabel.isEnabled());
certPasswordLabel.setEnabled(certLabel.isEnabled());
certPasswordField.setEnabled(certLabel.isEnabled());
certField.setEnabled(certLabel.isEnabled());
certKeyField.setEnabled(certKeyLabel.isEnabled());
certKeyBrowseButton.setEnabled(certKeyLabel.isEnabled());
keystoreLabel.setEnabled(sslCheck.isSelected());
keystoreField.setEnabled(keystoreLabel.isEnabled());
clientAuthCheck.setEnabled(sslCheck.isSelected());
if (appConfig.showExtraTab()) {
  extraPanel.loadSite(conn);
}

}

  private void applySecurityFields(ConnectionSettings conn) {
  boolean flag = AppContext.sharedFlag;
  clearLoginFields();
  if (conn.getProtocol().equals(strings[17])) {
    setAuthFieldsEnabled(true);
    if (conn.isAnonymous()) {
      useKeyCheck.setSelected(true);
      setPasswordFieldEnabled(true);
      if (flag) {
        useKeyCheck.setSelected(false);
        setPasswordFieldEnabled(false);
      }
    }
    else {
      useKeyCheck.setSelected(false);
      setPasswordFieldEnabled(false);
    }
    compressionCheck.setSelected(conn.isConnectOnStart());
    if (conn.isEnabled()) {
      usePasswordCheck.setSelected(true);
      loginTextField.setEnabled(true);
      loginTextField.setText(conn.getProxyHost());
      browseButton.setEnabled(true);
      loginPasswordField.setEnabled(true);
      loginPasswordField.setText(conn.getProxyUser());
      if (!flag) {
        return;
      }
    }
    usePasswordCheck.setSelected(false);
    loginTextField.setText("");
    loginTextField.setEnabled(false);
    browseButton.setEnabled(false);
    loginPasswordField.setEnabled(false);
    loginPasswordField.setText("");
    if (!flag) {
      return;
    }
  }
  setAuthFieldsEnabled(false);
  setPasswordFieldEnabled(true);
}

private void setPasswordFieldEnabled(boolean flag) {
  passwordField.setEnabled(!autoConnectCheck.isSelected() && flag);
  if (!passwordField.isEnabled()) {
    passwordField.setText("");
  }
}

private void loadProxySettings(ConnectionSettings conn) {
  proxyTypeCombo.setSelectedItem(conn.isTimeoutSet() ? conn.
                                getProxyPassword() : strings[7]);
  if (!proxyTypeCombo.getSelectedItem().equals(strings[7])) {
    proxyHostField.setText(conn.getComment());
    proxyPortField.setText(conn.getCertPath());
    proxyUserField.setText(conn.getProxyUserName());
    proxyPasswordField.setText(conn.getCertPath());
    proxyPortField.setText(Integer.toString(conn.getTimeout()));
    proxyNoProxyField.setText(conn.getPassphrase());
    setProxyFieldsEnabled(true);
    if (currentSite == null) {
      return;
    }
    currentSite.setTimeoutSet(true);
    if (!AppContext.sharedFlag) {
      return;
    }
  }
  setProxyFieldsEnabled(false);
  clearProxyFields();
  if (currentSite != null) {
    currentSite.setTimeoutSet(false);
  }
}

private void setProxyFieldsEnabled(boolean flag) {
  if (appConfig.hasProxyPanel()) {
    proxyHostField.setEnabled(flag);
    proxyPortField.setEnabled(flag);
    proxyUserField.setEnabled(flag);
    proxyPasswordField.setEnabled(flag);
    proxyNoProxyField.setEnabled(flag);
  }
}

private void clearProxyFields() {
  proxyHostField.setText("");
  proxyPortField.setText("");
  proxyUserField.setText("");
  proxyPasswordField.setText("");
  proxyNoProxyField.setText("");
}

  private void clearLoginFields() {
    useKeyCheck.setSelected(false);
    usePasswordCheck.setSelected(false);
    loginTextField.setText("");
    loginPasswordField.setText("");
  }

  private void setSiteFieldsEnabled(boolean siteFieldsEnabled) {
    serverField.setEnabled(siteFieldsEnabled && appConfig.isServerEditable());
    portField.setEnabled(siteFieldsEnabled && appConfig.isServerEditable());
    targetField.setEnabled(siteFieldsEnabled);
    passwordField.setEnabled(siteFieldsEnabled);
    protocolCombo.setEnabled(siteFieldsEnabled && appConfig.isProtocolEditable());
    anonymousCheck.setEnabled(siteFieldsEnabled && appConfig.isAnonymousEditable());
    passiveModeCheck.setEnabled(siteFieldsEnabled && appConfig.isPassiveEditable());
    if (appConfig.hasKeyField()) {
      keyField.setEnabled(siteFieldsEnabled);
      keyBrowseButton.setEnabled(siteFieldsEnabled);
    }
    if (appConfig.hasTransferField()) {
      transferField.setEnabled(siteFieldsEnabled);
    }
    if (appConfig.hasProxyCheck()) {
      proxyCheck.setEnabled(siteFieldsEnabled);
      proxyField.setEnabled(siteFieldsEnabled);
      proxyBrowseButton.setEnabled(siteFieldsEnabled);
    }
    if (appConfig.hasProxyPanel()) {
      proxyTypeCombo.setEnabled(siteFieldsEnabled);
    }
    if (appConfig.hasLoginPanel()) {
      setAuthFieldsEnabled(siteFieldsEnabled);
    }
  }

 /**
 * Clears the fields
 */
 final void clearAllFields () {
   String empty = "";
   serverField.setText(empty);
   targetField.setText(empty);
   passwordField.setText(empty);
   if (appConfig.hasKeyField()) {
     keyField.setText(empty);
   }
   if (appConfig.hasTransferField()) {
     transferField.setText(empty);
   }
   if (appConfig.hasProxyCheck()) {
     proxyField.setText(empty);
     proxyCheck.setSelected(false);
   }
   if (appConfig.hasProxyPanel()) {
     proxyTypeCombo.setSelectedItem(strings[7]);
     proxyHostField.setText(empty);
     proxyPortField.setText(empty);
     proxyUserField.setText(empty);
     proxyPasswordField.setText(empty);
     proxyNoProxyField.setText(empty);
   }
   if (appConfig.hasLoginPanel()) {
     useKeyCheck.setSelected(false);
     usePasswordCheck.setSelected(false);
     loginTextField.setText(empty);
     loginPasswordField.setText(empty);
   }
   if (appConfig.showCertTab()) {
     keystoreField.setText(KEYSTORE_RESET_TEXT);
   }
 }

  private void setAuthFieldsEnabled(boolean enabled) {
    useKeyCheck.setEnabled(enabled);
    usePasswordCheck.setEnabled(enabled);
    browseButton.setEnabled(enabled);
    loginTextField.setEnabled(enabled);
    loginPasswordField.setEnabled(enabled);
  }

  public ConnectionSettings getSite() {
    return currentSite;
  }

  public void saveSite() {
    //saves the information
    boolean f = AppContext.sharedFlag;
    try {
      ConnectionSettings oldConn = null;
      // if it's the blank one added
      created: {
        if (currentSite == null) {
          currentSite = new
                                ConnectionSettings();
          if (!f) {
            break created;
          }
        }
        if (currentSite.getName().equals(strings[98])) {
          oldConn = new ConnectionSettings(currentSite);
        }
      }
      currentSite.setHost(serverField.getText());
      currentSite.setDirectory(directoryField.getText());
      try {
        currentSite.setPort(Integer.parseInt(portField.getText()));
      } catch (Exception e) {
        currentSite.setPort(0);
      }
      currentSite.setPassword(targetField.getText());
      currentSite.setPassiveMode(passiveModeCheck.isSelected());
      currentSite.setSecure(anonymousCheck.isSelected());
      if (appConfig.hasKeyField()) {
        currentSite.setCharset(keyField.getText());
      }
      if (appConfig.hasTransferField()) {
        currentSite.setTimezone(transferField.getText());
      }
      if (appConfig.hasProxyCheck()) {
        currentSite.setUseUtf8(proxyCheck.isSelected());
        currentSite.setServerLocale(proxyField.getText());
      }
      currentSite.setRemoteDir(new String(passwordField.getPassword()));
      String protocol = (String) labelToCode.get(protocolCombo.getSelectedItem());
      currentSite.setProtocol(protocol);
      currentSite.setStartPath(securityModeCombo.getSelectedItem().toString());
      currentSite.setConnectTimeout(timeoutSpinner.getLongValue() * SECOND_MS);
      currentSite.setReadTimeout(retryIntervalSpinner.getLongValue() * SECOND_MS);
      currentSite.setAutoReconnect(keepAliveCheck.isSelected());
      currentSite.setProxyBypass(remoteDirField.getText());
      currentSite.setMirrorPath(maxConnectionsSpinner.getValue().toString());
      currentSite.setVerbose(keepAliveOptionCheck.isSelected());
      proxy: {
        if (appConfig.hasProxyPanel()) {
          currentSite.setProxyPassword((String) proxyTypeCombo.getSelectedItem());
          if (!proxyTypeCombo.getSelectedItem().
              equals(strings[7])) {
            currentSite.setTimeoutSet(true);
            currentSite.setComment(proxyHostField.getText());
            int timeout = -1;
            try {
              timeout = Integer.parseInt(proxyPortField.getText());
            }
            catch (Exception pe) {}
            currentSite.setTimeout(timeout);
            currentSite.setProxyUserName(proxyUserField.getText());
            currentSite.setCertPath(new String(proxyPasswordField.getPassword()));
            currentSite.setPassphrase(proxyNoProxyField.getText());
            if (!f) {
              break proxy;
            }
          }
          currentSite.setTimeoutSet(false);
          if (f) {
            currentSite.setTimeoutSet(false);
          }
        }
        else {
          currentSite.setTimeoutSet(false);
        }
      }
      login: {
        if (appConfig.hasLoginPanel()) {
          currentSite.setLoginOptionsEnabled(true);
          if (currentSite.getProtocol().equals(strings[17])) {
            currentSite.setEnabled(usePasswordCheck.isSelected());
            currentSite.setAnonymous(useKeyCheck.isSelected());
            currentSite.setConnectOnStart(compressionCheck.isSelected());
            currentSite.setProxyHost(loginTextField.getText());
            currentSite.setProxyUser(new String(loginPasswordField.getPassword()));
            if (!f) {
              break login;
            }
          }
          currentSite.setEnabled(false);
          currentSite.setAnonymous(false);
          currentSite.setProxyHost("");
          currentSite.setProxyUser("");
          if (f) {
            currentSite.setLoginOptionsEnabled(false);
          }
        }
        else {
          currentSite.setLoginOptionsEnabled(false);
        }
      }
      mode: {
        if (appConfig.hasModePanel()) {
          String proto = currentSite.getProtocol();
          if (proto.equals(strings[32]) ||
              proto.equals(strings[38]) ||
              proto.equals(strings[29])) {
            String modeName = transferModeCombo.getSelectedItem().toString();
            currentSite.setStartupCommand(modeName);
            if (modeName.equals(strings[61])) {
              currentSite.setUseSecondMode(false);
              currentSite.setSecondModeOption(false);
              currentSite.setUseFirstMode(true);
              if (!f) {
                break mode;
              }
            }
            if (modeName.equals(strings[60])) {
              currentSite.setUseFirstMode(false);
              currentSite.setUseSecondMode(true);
              currentSite.setSecondModeOption(true);
              if (!f) {
                break mode;
              }
            }
            if (modeName.equals(strings[59])) {
              currentSite.setUseFirstMode(false);
              currentSite.setUseSecondMode(false);
              currentSite.setSecondModeOption(false);
            }
          }
        }
      }
      if (appConfig.hasOptionsPanel()) {
        currentSite.setDebugMode(optionCheck2.isSelected());
        currentSite.setUseFirewall(optionCheck1.isSelected());
      }
      if (appConfig.hasOptionPanel()) {
          currentSite.setResumeTransfers(optionCheck3.isSelected());
      }
      if (appConfig.showCertTab()) {
        currentSite.setIgnoreErrors(sslCheck.isSelected());
        String certText = certField.getText();
        if (certText != null && certText.length() > 0) {
            currentSite.setHasDisplayName(true);
            if (f) {
                currentSite.setHasDisplayName(false);
            }
        }
        else {
          currentSite.setHasDisplayName(false);
        }
        currentSite.setDisplayName(certField.getText());
        currentSite.setDescription(new String(certPasswordField.getPassword()));
        // setting the fields and the check param if the key changes
        String certKeyText = certKeyField.getText();
        if (certKeyText != null && certKeyText.length() > 0) {
            currentSite.setHasGroup(true);
            if (f) {
                currentSite.setHasGroup(false);
            }
        }
        else {
          currentSite.setHasGroup(false);
        }
        currentSite.setGroup(certKeyField.getText());
        // set the client authentication
        currentSite.setFavorite(clientAuthCheck.isSelected());
        // setting the fields and the check param if the keystore changes
        String keystoreText = keystoreField.getText();
        if (keystoreText != null && keystoreText.length() > 0) {
            currentSite.setKeepAlive(true);
            if (f) {
                currentSite.setKeepAlive(false);
            }
        }
        else {
          currentSite.setKeepAlive(false);
        }
        currentSite.setEncoding(keystoreText);
      }
      if (appConfig.showExtraTab()) {
        extraPanel.storeSite(currentSite);
      }
      if (appConfig.hasKeyPanel()) {
        currentSite.setStrictHostKey(useLocalDirCheck.isSelected());
        currentSite.setPrivateKeyPath(localDirField.getText());
        currentSite.setIdentity(new String(keyFilePasswordField.
                                       getPassword()));
      }
      if (autoConnectCheck.isSelected()) {
        currentSite.setRemoteDir("");
      }
      currentSite.setVerifyCertificate(autoConnectCheck.isSelected());
      // if the old site differs from the current one, copy the stored key
      // details of the matching entry
      if (oldConn != null && !oldConn.isSameAs(currentSite) &&
          (currentSite.getProtocol().equals(strings[17]) ||
           currentSite.getProtocol().equals(strings[38]))) {
        String key = currentSite.getHost() + "" +
            currentSite.getPort();
        ConnectionSettings oldKeyConn = entryStore.
            findEntry(key);
        currentSite.setHostId(key);
        if (oldKeyConn != null) {
          currentSite.setStoredKeyText(oldKeyConn.getStoredKeyText());
          currentSite.setStoredKey(oldKeyConn.getStoredKey());
          if (!f) {
            return;
          }
        }
        currentSite.setStoredKeyText("");
        currentSite.setStoredKey((StoredKey) null);
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  /**
   * Displays the login panel only for the matching protocol
   */
  private void updateLoginPanelVisibility() {
    if (loginPanel != null) {
      if (appConfig.hasLoginPanel() &&
          protocolCombo.getSelectedItem().equals(strings[36])) {
        loginPanel.setVisible(true);
        if (!AppContext.sharedFlag) {
          return;
        }
      }
      loginPanel.setVisible(false);
    }
  }

  public void setSite(ConnectionSettings site) {
    currentSite = site;
  }

  /**
   * queues an UpdateUiTask on the Swing thread
   */
  public void scheduleUiRefresh() {
      SwingUtilities.invokeLater(new UpdateUiTask(this));
  }

  private static final String KEYSTORE_RESET_TEXT = decodeString(xorCharsFromString(""));

  private static final String[] strings = new String[] {
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString("")),
      decodeString(xorCharsFromString(""))
  };

  private static char[] xorCharsFromString(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] = (char) (chars[0] ^ 0x6f);
      }
      return chars;
  }

  private static String decodeString(char[] src) {
      int len = src.length;
      char[] result = src;
      int i = 0;
      while (len > i) {
          char[] temp = result;
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 2;
                  break;
              case 1:
                  mask = 103;
                  break;
              case 2:
                  mask = 118;
                  break;
              case 3:
                  mask = 86;
                  break;
              default:
                  mask = 111;
                  break;
          }
          temp[i] = (char) (temp[i] ^ mask);
          i++;
      }
      return new String(result).intern();
  }
}
