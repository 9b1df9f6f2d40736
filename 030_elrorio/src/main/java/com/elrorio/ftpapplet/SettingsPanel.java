package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.ProxySettings;
import com.elrorio.ftpapplet.ui.SiteNode;
import com.elrorio.ftpapplet.ui.SiteRegistry;
import com.elrorio.ftpapplet.ui.SiteSelectionModel;
import com.elrorio.ftpapplet.ui.SplitDialog;
import com.elrorio.ui.swing.spinner.NumberSpinner;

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
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Provides an interface for choosing site information
 */
public class SettingsPanel extends JPanel implements ItemListener {

    private static final long MILLIS_PER_SECOND = 1000L;

    private ConnectionSettings settings;
    private AppContext appConfig;
    private Hashtable labelToValue;
    private JCheckBox anonymousCheck;
    private JCheckBox encryptCheck;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JComboBox protocolCombo;
    private JLabel usernameLabel;
    private JLabel passwordLabel;
    private JLabel keyFileLabel;
    private JTextField keyFileField;
    private JTextField usernameField;
    private JPasswordField passwordField;
    private JComboBox modeCombo;
    private JLabel modeLabel;
    private JLabel pathLabel;
    private JLabel secretLabel;
    private JLabel transferModeLabel;
    private JLabel remoteDirLabel;
    private JPasswordField secretField;
    private JTextField pathField;
    private JTextField portField;
    private JTextField hostField;
    private JTextField hostPortField;
    private JTextField remoteDirField;
    private JComboBox transferModeCombo;
    private JLabel idleTimeoutLabel;
    private NumberSpinner idleTimeoutSpinner;
    private JLabel idleLabel;
    private JLabel retryLabel;
    private NumberSpinner retryDelaySpinner;
    private JLabel retryDelayLabel;
    private JCheckBox resumeCheck;
    private JLabel commentLabel;
    private JTextField commentField;
    private JPanel advancedPanel;
    private JLabel limitLabel;
    private NumberSpinner limitSpinner;
    private JCheckBox featureCheck;
    private SiteRegistry siteManager;
    private boolean newConnection;
    protected TreeSelectionListener treeListener;
    protected SiteSelectionModel selectionHandler;
    protected SiteNode selectedSite = null;
    private boolean rootSelected = false;
    private JLabel authUserLabel;
    private JTextField authUserField;
    private JButton authButton;
    private JPasswordField authPasswordField;
    private JLabel authPasswordLabel;
    private JCheckBox authCheck;
    private JCheckBox secureAuthCheck;
    private JCheckBox compressionCheck;
    private JComboBox securityModeCombo;
    private JLabel securityModeLabel;
    private JCheckBox sslImplicitCheck;
    private JCheckBox sslExplicitCheck;
    private JLabel localDirLabel;
    private JTextField localDirField;
    private JButton localDirButton;
    private JLabel remoteHomeLabel;
    private JTextField remoteHomeField;
    private JCheckBox customCheck;
    private JTextField customField;
    private JButton customButton;
    private JCheckBox overrideCheck;
    private JCheckBox overrideFlagCheck;
    private JFileChooser privateKeyChooser;
    private JTextField privateKeyField;
    private JButton privateKeyButton;
    private JLabel certLabel;
    private JPasswordField passphraseField;
    private JLabel passphraseLabel;
    private JFileChooser certChooser;
    private JLabel privateKeyLabel;
    private JTextField certField;
    private JButton certButton;
    private JLabel overrideLabel;
    private JTextField overrideField;
    private JPanel savePasswordPanel;
    private JCheckBox savePasswordCheck;
    private JPanel authPanel;
    private JPanel securityPanel;
    private JPanel sslPanel;
    private JPanel overridePanel;
    private JPanel mainPanel;
    private JPanel hostPanel;
    private JPanel customPanel;
    private JCheckBox tlsCheck;
    private GridBagConstraints layoutConstraints = null;
    private SplitDialog splitDialog = null;
    private String previousMode = "";
    private JTabbedPane tabbedPane = null;
    private int availableHeight = 0;
    private int availableWidth = 0;
    private JPanel connectionTab = null;
    private JPanel securityTab = null;
    private JPanel proxyTab = null;
    private static int tabTitleWidth;
    private static int tabTitleHeight;
    private static String blankText;

    private static final String[] stringTable = {
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    static {
        tabTitleWidth = 100;
        tabTitleHeight = 18;
        blankText = decodeString(encodeChars(""));
    }

    //CONSTRUCTOR
    public SettingsPanel(AppContext appConfig, boolean newConnectionValue, SplitDialog splitDialog, int defaultDialogHeight) {

        this.splitDialog = splitDialog;
        this.appConfig = appConfig;

        newConnection = newConnectionValue;
        settings = appConfig.getSettings();
        labelToValue = new Hashtable();
        this.availableHeight = defaultDialogHeight;

        buildUi();

    }

    private void buildUi() {

        if(appConfig.hasDialogWidth()) {
            availableWidth = appConfig.getDialogWidth();
        } else {
            availableWidth = FtpApplet.DEFAULT_DIALOG_WIDTH;
        }
        JPanel securityContent = new JPanel();
        securityContent.setLayout(new BoxLayout(securityContent, BoxLayout.Y_AXIS));
        hostPanel = new JPanel();
        authPanel = new JPanel();
        savePasswordPanel = new JPanel();
        securityPanel = new JPanel();
        customPanel = new JPanel();

        hostPanel.setBackground(appConfig.getBackgroundColor());
        authPanel.setBackground(appConfig.getBackgroundColor());
        savePasswordPanel.setBackground(appConfig.getBackgroundColor());
        securityPanel.setBackground(appConfig.getBackgroundColor());
        customPanel.setBackground(appConfig.getBackgroundColor());

        securityContent.setOpaque(true);
        securityContent.setBackground(appConfig.getBackgroundColor());
        authPanel.setOpaque(true);
        securityPanel.setOpaque(true);
        hostPanel.setOpaque(true);
        customPanel.setOpaque(true);

        selectedSite = new SiteNode();

        //build site panel
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(appConfig.getBackgroundColor());
        mainPanel.setOpaque(true);

        layoutConstraints = new GridBagConstraints();
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        buildPathLabel();
        buildPathField();
        buildPortField();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = .15;
        mainPanel.add(pathLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 1;
        mainPanel.add(pathField, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = .15;
        mainPanel.add(portField, layoutConstraints);

        buildRemoteDirLabel();
        buildRemoteDirField();
        buildAnonymousCheck();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 1;
        layoutConstraints.weightx = .15;
        mainPanel.add(remoteDirLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 1;
        layoutConstraints.weightx = 1;
        mainPanel.add(remoteDirField, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 1;
        layoutConstraints.weightx = .15;
        mainPanel.add(anonymousCheck, layoutConstraints);

        buildSecretLabel();
        buildSecretField();
        buildEncryptionCheck();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = .15;
        mainPanel.add(secretLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = 1;
        mainPanel.add(secretField, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = .15;
        mainPanel.add(encryptCheck, layoutConstraints);

        buildModeLabel();
        buildModeCombo();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = .15;
        mainPanel.add(modeLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = 1;
        mainPanel.add(modeCombo, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = .15;
        mainPanel.add(Box.createRigidArea(new Dimension(100, modeCombo.getPreferredSize().height / 2)), layoutConstraints);

        buildTransferModeLabel();
        buildTransferModeCombo();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 4;
        layoutConstraints.weightx = .15;
        mainPanel.add(transferModeLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 4;
        layoutConstraints.weightx = 1;
        mainPanel.add(transferModeCombo, layoutConstraints);

        buildTimeoutControls();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 5;
        layoutConstraints.weightx = .15;
        mainPanel.add(idleTimeoutLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 5;
        layoutConstraints.weightx = 1;
        mainPanel.add(idleTimeoutSpinner, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 5;
        layoutConstraints.weightx = .15;
        mainPanel.add(idleLabel, layoutConstraints);

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = .15;
        mainPanel.add(retryLabel, layoutConstraints);

        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = 1;
        mainPanel.add(retryDelaySpinner, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = .15;
        mainPanel.add(retryDelayLabel, layoutConstraints);

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 7;
        layoutConstraints.weightx = 1;
        mainPanel.add(resumeCheck, layoutConstraints);

        buildLocalDirLabel();
        buildLocalDirField();

        boolean isVisible = appConfig.isLocalDirVisible();
        if(isVisible) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 8;
            layoutConstraints.weightx = .25;
            mainPanel.add(localDirLabel, layoutConstraints);

            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 8;
            layoutConstraints.weightx = 1;
            mainPanel.add(localDirField, layoutConstraints);

            layoutConstraints.gridx = 2;
            layoutConstraints.gridy = 8;
            layoutConstraints.weightx = .15;
            mainPanel.add(localDirButton, layoutConstraints);
        }

        buildRemoteHomeLabel();
        buildRemoteHomeField();

        isVisible = appConfig.isRemoteHomeVisible();
        if(isVisible) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 9;
            layoutConstraints.weightx = .15;
            mainPanel.add(remoteHomeLabel, layoutConstraints);

            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 9;
            layoutConstraints.weightx = 1;
            mainPanel.add(remoteHomeField, layoutConstraints);
        }

        buildCustomControls();

        isVisible = appConfig.isCustomFieldVisible();
        if(isVisible) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 10;
            layoutConstraints.weightx = .15;
            mainPanel.add(customCheck, layoutConstraints);

            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 10;
            layoutConstraints.weightx = 1;
            mainPanel.add(customField, layoutConstraints);

            layoutConstraints.gridx = 2;
            layoutConstraints.gridy = 10;
            layoutConstraints.weightx = .15;
            mainPanel.add(customButton, layoutConstraints);
        }

        buildAuthControls();
        buildSecurityModeControls();

        isVisible = appConfig.isAuthPanelVisible();
        if(isVisible) {
            layoutAuthPanel();
            securityContent.add(authPanel);
            authPanel.setVisible(true);
        }

        isVisible = appConfig.isSecurityPanelVisible();
        if(isVisible) {
            layoutSecurityPanel();
            securityContent.add(securityPanel);
            securityPanel.setVisible(true);
        }

        buildSslControls();

        isVisible = appConfig.isSslPanelVisible();
        if(isVisible) {
            layoutSslPanel();
            securityContent.add(sslPanel);
            sslPanel.setVisible(true);
        }

        buildAdvancedPanel();
        securityContent.add(advancedPanel);

        isVisible = appConfig.isCustomPanelVisible();
        if(isVisible) {
            buildCustomPanel();
            securityContent.add(customPanel);
            customPanel.setVisible(true);
        }

        isVisible = appConfig.isHostPanelVisible();
        if(isVisible) {
            buildHostPanel();
            securityContent.add(hostPanel);
        }

        attachListeners();

        tabbedPane = new JTabbedPane();

        tabbedPane.setBackground(appConfig.getBackgroundColor());

        connectionTab = new JPanel();
        connectionTab.setBackground(appConfig.getBackgroundColor());
        connectionTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        connectionTab.setLayout(new BoxLayout(connectionTab, BoxLayout.Y_AXIS));
        connectionTab.setPreferredSize(new Dimension(this.availableWidth, availableHeight - 40));

        mainPanel.setPreferredSize(new Dimension(connectionTab.getPreferredSize().width, 310));
        connectionTab.add(mainPanel);

        savePasswordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        savePasswordPanel.setBackground(appConfig.getBackgroundColor());
        savePasswordCheck = new JCheckBox(appConfig.translate(stringTable[50]));
        savePasswordCheck.setBackground(appConfig.getBackgroundColor());
        savePasswordCheck.addActionListener(new SaveCheckListener(this));
        appConfig.applyStyle(savePasswordCheck);
        savePasswordPanel.add(savePasswordCheck);
        connectionTab.add(savePasswordPanel);
        savePasswordPanel.setVisible(appConfig.isSavePasswordVisible());
        savePasswordCheck.setSelected(appConfig.isSavePasswordSelected());

        updatePasswordEnabled(true);

        connectionTab.add(Box.createRigidArea(new Dimension(this.availableWidth, computeVisibleHeight())));

        int ti = 0;
        tabbedPane.addTab(null, connectionTab);
        JLabel tabLabel = new JLabel(appConfig.translate(stringTable[54]));
        tabLabel.setPreferredSize(new Dimension(tabTitleWidth, tabTitleHeight));
        tabLabel.setHorizontalAlignment(JLabel.CENTER);
        tabbedPane.setTabComponentAt(ti++, tabLabel);

        //build security tab
        securityTab = new JPanel();
        securityTab.setBackground(appConfig.getBackgroundColor());
        securityTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        securityTab.setLayout(new BoxLayout(securityTab, BoxLayout.Y_AXIS));
        securityTab.setPreferredSize(new Dimension(this.availableWidth, availableHeight - 40));
        securityTab.add(securityContent);

        securityTab.add(Box.createRigidArea(new Dimension(this.availableWidth, computeSecurityHeight())));

        if(appConfig.isSecurityTabVisible()) {
            tabbedPane.addTab(null, securityTab);
            tabLabel = new JLabel(appConfig.translate(stringTable[51]));
            tabLabel.setPreferredSize(new Dimension(tabTitleWidth, tabTitleHeight));
            tabLabel.setHorizontalAlignment(JLabel.CENTER);
            tabbedPane.setTabComponentAt(ti++, tabLabel);
        }

        //build proxy tab
        buildOverridePanel();
        proxyTab = new JPanel();
        proxyTab.setBackground(appConfig.getBackgroundColor());
        proxyTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        proxyTab.setLayout(new BoxLayout(proxyTab, BoxLayout.Y_AXIS));

        proxyTab.setPreferredSize(proxyTab.getPreferredSize());
        proxyTab.add(overridePanel);

        proxyTab.add(Box.createRigidArea(new Dimension(availableWidth, remainingProxyHeight())));
        if(appConfig.isProxyTabVisible()) {
            tabbedPane.addTab(null, proxyTab);
            tabLabel = new JLabel(appConfig.translate(stringTable[53]));
            tabLabel.setPreferredSize(new Dimension(tabTitleWidth, tabTitleHeight));
            tabLabel.setHorizontalAlignment(JLabel.CENTER);
            tabbedPane.setTabComponentAt(ti, tabLabel);
        }

        add(tabbedPane, stringTable[52]);

        selectModeByValue(appConfig.getSettings().getMode());
        applySelectedMode();
        applyTitledBorders();
    }

    private int remainingProxyHeight() {
        return availableHeight - proxyTab.getPreferredSize().height;
    }

    /**
     * Getter for treeListener
     * @return returns treeListener
     */
    public TreeSelectionListener getTreeListener() {
        return treeListener;
    }

    //Getter for selectionHandler
    public SiteSelectionModel getSelectionHandler() {
        return selectionHandler;
    }

    private void buildOverridePanel() {

        overridePanel = new JPanel();
        overridePanel.setBackground(appConfig.getBackgroundColor());

        appConfig.applyStyle(overridePanel);
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;

        overridePanel.setLayout(gbl);

        KeyActionListener keyActionListener = new KeyActionListener(this, null);

        overrideCheck = new JCheckBox(appConfig.translate(stringTable[94]));
        overrideCheck.setBackground(appConfig.getBackgroundColor());
        overrideCheck.addActionListener(keyActionListener);
        appConfig.applyStyle(overrideCheck);
        overrideCheck.setActionCommand(stringTable[97]);
        overrideCheck.setSelected(appConfig.isOverrideSelected());
        gbc.insets = new Insets(1, 1, 1, 1);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = .1;

        overridePanel.add(overrideCheck, gbc);

        overrideLabel = new JLabel(" " + appConfig.translate(stringTable[95]));
        appConfig.applyStyle(overrideLabel);
        overrideLabel.setEnabled(overrideCheck.isSelected());

        overrideField = new JTextField();
        appConfig.applyStyle(overrideField);
        overrideField.setEnabled(overrideLabel.isEnabled());

        String siteValue = appConfig.getOverrideText();
        if(siteValue != null) {
            overrideField.setText(appConfig.getOverrideText());
        }

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .1;
        overridePanel.add(overrideLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = .9;

        overridePanel.add(overrideField, gbc);

        privateKeyLabel = new JLabel(" " + appConfig.translate(stringTable[90]));
        privateKeyLabel.setEnabled(overrideCheck.isSelected());
        appConfig.applyStyle(privateKeyLabel);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = .1;

        overridePanel.add(privateKeyLabel, gbc);

        privateKeyChooser = new JFileChooser();
        privateKeyButton = new JButton(appConfig.translate(stringTable[92]));
        privateKeyButton.setEnabled(privateKeyLabel.isEnabled());
        privateKeyButton.setActionCommand(stringTable[91]);
        privateKeyButton.addActionListener(keyActionListener);
        appConfig.applyStyle(privateKeyButton);
        privateKeyField = new JTextField();
        privateKeyField.setEnabled(privateKeyLabel.isEnabled());
        appConfig.applyStyle(privateKeyField);

        siteValue = appConfig.getPrivateKeyPath();
        if (siteValue != null) {
            privateKeyField.setText(appConfig.getPrivateKeyPath());
        }

        passphraseLabel = new JLabel(" " + appConfig.translate(stringTable[88]));
        passphraseLabel.setEnabled(privateKeyLabel.isEnabled());
        appConfig.applyStyle(passphraseLabel);

        passphraseField = new JPasswordField();
        passphraseField.setEnabled(privateKeyLabel.isEnabled());
        appConfig.applyStyle(passphraseField);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = .8;

        overridePanel.add(privateKeyField, gbc);

        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = .15;

        overridePanel.add(privateKeyButton, gbc);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = .1;

        overridePanel.add(passphraseLabel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.weightx = .8;

        overridePanel.add(passphraseField, gbc);

        siteValue = appConfig.getPassphrase();
        if (siteValue != null) {
            passphraseField.setText(appConfig.getPassphrase());
        }
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.weightx = .1;

        overridePanel.add(Box.createRigidArea(new Dimension(privateKeyButton.getPreferredSize().width, 2)), gbc);

        certLabel = new JLabel(" " + appConfig.translate(stringTable[89]));
        certLabel.setEnabled(overrideCheck.isSelected());
        appConfig.applyStyle(certLabel);

        gbc.insets = new Insets(1, 1, 1, 1);

        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = .1;
        overridePanel.add(certLabel, gbc);

        certChooser = new JFileChooser();
        certButton = new JButton(appConfig.translate(stringTable[96]));
        certButton.setEnabled(certLabel.isEnabled());
        certButton.setActionCommand(stringTable[87]);
        certButton.addActionListener(keyActionListener);
        appConfig.applyStyle(certButton);
        certField = new JTextField();
        certField.setEnabled(certLabel.isEnabled());
        appConfig.applyStyle(certField);

        siteValue = appConfig.getCertificatePath();
        if (siteValue != null) {
            certField.setText(appConfig.getCertificatePath());
        }
        gbc.gridx = 1;
        gbc.gridy = 4;
        gbc.weightx = .8;

        overridePanel.add(certField, gbc);

        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.weightx = .1;

        overridePanel.add(certButton, gbc);

        overrideFlagCheck = new JCheckBox(appConfig.translate(stringTable[93]));
        overrideFlagCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(overrideFlagCheck);
        overrideFlagCheck.setEnabled(overrideCheck.isSelected());
        if (overrideFlagCheck.isEnabled()) {
            overrideFlagCheck.setSelected(appConfig.isOverrideFlagSelected());
        }
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = .1;

        overridePanel.add(overrideFlagCheck, gbc);

        gbc.gridx = 1;
        gbc.gridy = 5;
        gbc.gridwidth = 2;

        overridePanel.add(Box.createRigidArea(new Dimension(passphraseField.getPreferredSize().width + privateKeyButton.getPreferredSize().width, 10)));
    }

    public void itemStateChanged(ItemEvent event) {
        Object obj = event.getSource();

        if (obj instanceof JCheckBox) {
            if (obj != anonymousCheck) {
                return;
            }
            if (!anonymousCheck.isSelected()) {
                return;
            }
            remoteDirField.setText(stringTable[40]);
            secretField.setText(stringTable[41]);
            return;
        }

        if (obj instanceof JComboBox) {
            applySelectedMode();
            updateAuthPanelVisibility();

            connectionTab.removeAll();
            connectionTab.add(mainPanel);
            connectionTab.add(savePasswordPanel);
            connectionTab.add(Box.createRigidArea(new Dimension(connectionTab.getPreferredSize().width, computeVisibleHeight())));
        }
    }

    private int computeSecurityHeight() {

        int requiredHeight = 0;

        String currentMode = appConfig.getCurrentSite().getMode();

        boolean controlVisible = appConfig.isHostPanelVisible();
        if(controlVisible) {
            requiredHeight += hostPanel.getPreferredSize().height;
        }

        controlVisible = appConfig.isAuthPanelVisible();
        if(controlVisible) {
            controlVisible = currentMode.equals(stringTable[25]);
            if(controlVisible) {
                requiredHeight += authPanel.getPreferredSize().height;
            }
            controlVisible = appConfig.isSecurityPanelVisible();
        } else {
            controlVisible = appConfig.isSecurityPanelVisible();
        }

        if(controlVisible) {
            controlVisible = currentMode.equals(stringTable[22]);
            if(controlVisible) {
                requiredHeight += securityPanel.getPreferredSize().height;
                controlVisible = appConfig.isCustomPanelVisible();
            } else {
                controlVisible = currentMode.equals(stringTable[27]);
                if(controlVisible) {
                    requiredHeight += securityPanel.getPreferredSize().height;
                    controlVisible = appConfig.isCustomPanelVisible();
                } else {
                    controlVisible = currentMode.equals(stringTable[21]);
                    if(controlVisible) {
                        requiredHeight += securityPanel.getPreferredSize().height;
                    }
                    controlVisible = appConfig.isCustomPanelVisible();
                }
            }
        } else {
            controlVisible = appConfig.isCustomPanelVisible();
        }

        if(controlVisible) {
            controlVisible = currentMode.contains(stringTable[84]);
            if(controlVisible) {
                requiredHeight += customPanel.getPreferredSize().height;
            }
        }

        return availableHeight - requiredHeight;
    }

    private int computeVisibleHeight() {

        int requiredHeight = 0;

        boolean controlVisibility = pathField.isVisible();
        if(controlVisibility) {
            requiredHeight += pathField.getPreferredSize().height;
        }

        controlVisibility = remoteDirField.isVisible();
        if(controlVisibility) {
            requiredHeight += remoteDirField.getPreferredSize().height;
        }

        controlVisibility = secretField.isVisible();
        if(controlVisibility) {
            requiredHeight += secretField.getPreferredSize().height;
        }

        controlVisibility = modeCombo.isVisible();
        if(controlVisibility) {
            requiredHeight += modeCombo.getPreferredSize().height;
        }

        controlVisibility = transferModeCombo.isVisible();
        if(controlVisibility) {
            requiredHeight += transferModeCombo.getPreferredSize().height;
        }

        controlVisibility = idleTimeoutSpinner.isVisible();
        if(controlVisibility) {
            requiredHeight += idleTimeoutSpinner.getPreferredSize().height;
        }

        controlVisibility = retryDelaySpinner.isVisible();
        if(controlVisibility) {
            requiredHeight += retryDelaySpinner.getPreferredSize().height;
        }

        controlVisibility = resumeCheck.isVisible();
        if(controlVisibility) {
            requiredHeight += resumeCheck.getPreferredSize().height;
        }

        controlVisibility = localDirField.isVisible();
        if(controlVisibility) {
            requiredHeight += localDirField.getPreferredSize().height;
        }

        controlVisibility = remoteHomeField.isVisible();
        if(controlVisibility) {
            requiredHeight += remoteHomeField.getPreferredSize().height;
        }

        controlVisibility = customField.isVisible();
        if(controlVisibility) {
            requiredHeight += customField.getPreferredSize().height;
        }

        controlVisibility = savePasswordPanel.isVisible();
        if(controlVisibility) {
            requiredHeight += savePasswordPanel.getPreferredSize().height;
        }

        return availableHeight - requiredHeight;
    }

    private void buildAuthControls() {
        authUserField = new JTextField();
        appConfig.applyStyle(authUserField);

        authPasswordField = new JPasswordField();
        appConfig.applyStyle(authPasswordField);

        authUserLabel = new JLabel(appConfig.translate(stringTable[59]));
        appConfig.applyStyle(authUserLabel);

        authPasswordLabel = new JLabel(appConfig.translate(stringTable[58]));
        appConfig.applyStyle(authPasswordLabel);

        authButton = new JButton(appConfig.translate(stringTable[56]));
        appConfig.applyStyle(authButton);

        authButton.addActionListener(new AuthButtonListener(this));

        AuthToggleListener toggleListener = new AuthToggleListener(this, null);

        secureAuthCheck = new JCheckBox(appConfig.translate(stringTable[61]));
        secureAuthCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(secureAuthCheck);

        authCheck = new JCheckBox(appConfig.translate(stringTable[57]));
        authCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(authCheck);

        compressionCheck = new JCheckBox(appConfig.translate(stringTable[60]));
        compressionCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(compressionCheck);

        authCheck.addActionListener(toggleListener);

        authUserField.setPreferredSize(new Dimension(180, 22));
        authPasswordField.setPreferredSize(new Dimension(180, 22));
        authPasswordLabel.setPreferredSize(new Dimension(authUserLabel.getPreferredSize().width, authPasswordLabel.getPreferredSize().height));

        clearAuthFields();
        setAuthFieldsEnabled(false);
    }

    private void buildSecurityModeControls() {
        securityModeCombo = new JComboBox(new String[]{
                stringTable[26], stringTable[29], stringTable[24]
        });
        appConfig.applyStyle(securityModeCombo);
        securityModeLabel = new JLabel(appConfig.translate(stringTable[55]));
        appConfig.applyStyle(securityModeLabel);

    }

    private void buildSslControls() {
        sslPanel = new JPanel();
        sslPanel.setBackground(appConfig.getBackgroundColor());
        sslImplicitCheck = new JCheckBox(appConfig.translate(stringTable[67]));
        sslImplicitCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(sslImplicitCheck);

        sslExplicitCheck = new JCheckBox(appConfig.translate(stringTable[66]));
        sslExplicitCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(sslExplicitCheck);

    }

    private void layoutSecurityPanel() {
        securityPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;
        gbc.weightx = .14;
        gbc.gridx = 0;
        gbc.gridy = 0;
        securityPanel.add(securityModeLabel, gbc);

        gbc.weightx = .86;
        gbc.gridx = 1;
        gbc.gridy = 0;
        securityPanel.add(securityModeCombo, gbc);
    }

    private void layoutSslPanel() {
        sslPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;
        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        sslPanel.add(sslImplicitCheck, gbc);

        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        sslPanel.add(sslExplicitCheck, gbc);
    }

    private void buildCustomPanel() {

        customPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        customPanel.setBackground(appConfig.getBackgroundColor());
        tlsCheck = new JCheckBox(appConfig.translate(stringTable[31]));
        tlsCheck.setBackground(appConfig.getBackgroundColor());
        customPanel.add(tlsCheck);
    }

    private void layoutAuthPanel() {
        authPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;
        gbc.weightx = .5;
        gbc.gridx = 0;
        gbc.gridy = 0;
        authPanel.add(secureAuthCheck, gbc);

        gbc.weightx = .5;
        gbc.gridx = 1;
        gbc.gridy = 0;
        authPanel.add(compressionCheck, gbc);

        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        authPanel.add(authCheck, gbc);

        JPanel userAuthPanel = new JPanel();
        userAuthPanel.setBackground(appConfig.getBackgroundColor());
        userAuthPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        userAuthPanel.setOpaque(true);
        userAuthPanel.add(authUserLabel);
        userAuthPanel.add(authUserField);
        userAuthPanel.add(authButton);

        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        authPanel.add(userAuthPanel, gbc);

        JPanel passwordAuthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordAuthPanel.setBackground(appConfig.getBackgroundColor());
        passwordAuthPanel.setOpaque(true);
        passwordAuthPanel.add(authPasswordLabel);
        passwordAuthPanel.add(authPasswordField);

        gbc.weightx = 1;
        gbc.gridx = 0;
        gbc.gridy = 3;
        authPanel.add(passwordAuthPanel, gbc);
    }

    private void buildHostPanel() {

        hostPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;

        gbc.weightx = .12;
        gbc.gridx = 0;
        gbc.gridy = 1;
        hostLabel = new JLabel(appConfig.translate(stringTable[36]));
        appConfig.applyStyle(hostLabel);
        hostPanel.add(hostLabel, gbc);

        gbc.weightx = .53;
        gbc.gridx = 1;
        gbc.gridy = 1;

        hostField = new ConfigTextField(settings.getHost(), appConfig);
        appConfig.applyStyle(hostField);
        hostField.setEnabled(settings.isHostEnabled());

        hostPanel.add(hostField, gbc);

        gbc.weightx = .35;
        gbc.gridx = 2;
        gbc.gridy = 1;
        hostPortField = new JTextField(settings.getHostPort() + "", 4);
        appConfig.applyStyle(hostPortField);
        hostPortField.setEnabled(settings.isHostEnabled());

        hostPanel.add(hostPortField, gbc);

        portLabel = new JLabel(appConfig.translate(stringTable[35]));
        appConfig.applyStyle(portLabel);

        gbc.weightx = .15;
        gbc.gridx = 0;
        gbc.gridy = 2;

        hostPanel.add(portLabel, gbc);

        String[] protocols = new String[]{
                stringTable[28], stringTable[34], stringTable[39]
        };

        protocolCombo = new JComboBox(protocols);
        String value = settings.getProtocol();

        if(value != null && !value.equals("")) {
            protocolCombo.setSelectedItem(value);
        }
        gbc.weightx = .85;
        gbc.gridx = 1;
        gbc.gridy = 2;
        hostPanel.add(protocolCombo, gbc);

        usernameLabel = new JLabel(appConfig.translate(stringTable[38]));
        appConfig.applyStyle(usernameLabel);

        gbc.weightx = .15;
        gbc.gridx = 0;
        gbc.gridy = 3;
        hostPanel.add(usernameLabel, gbc);

        usernameField = new ConfigTextField("", appConfig);
        appConfig.applyStyle(usernameField);
        gbc.weightx = .85;
        gbc.gridx = 1;
        gbc.gridy = 3;
        hostPanel.add(usernameField, gbc);

        passwordLabel = new JLabel(appConfig.translate(stringTable[33]));
        appConfig.applyStyle(passwordLabel);

        gbc.weightx = .15;
        gbc.gridx = 0;
        gbc.gridy = 4;
        hostPanel.add(passwordLabel, gbc);

        passwordField = new ConfigPasswordField("", appConfig);
        appConfig.applyStyle(passwordField);
        gbc.weightx = .85;
        gbc.gridx = 1;
        gbc.gridy = 4;

        hostPanel.add(passwordField, gbc);
        keyFileLabel = new JLabel(appConfig.translate(stringTable[37]));
        appConfig.applyStyle(keyFileLabel);
        gbc.weightx = .15;
        gbc.gridx = 0;
        gbc.gridy = 5;
        hostPanel.add(keyFileLabel, gbc);
        keyFileField = new JTextField();
        appConfig.applyStyle(keyFileField);
        gbc.weightx = .85;
        gbc.gridx = 1;
        gbc.gridy = 5;
        hostPanel.add(keyFileField, gbc);
        updateConnectionFields();
    }

    private void applyModeLayout() {

        boolean controlVisible = appConfig.isHostPanelVisible();
        if(!controlVisible) {
            return;
        }
        controlVisible = modeCombo.getSelectedItem().equals(stringTable[11]);
        if(!controlVisible) {
            controlVisible = modeCombo.getSelectedItem().equals(stringTable[9]);
            if(!controlVisible) {
                keyFileLabel.setVisible(false);
                keyFileField.setVisible(false);
                return;
            }
        }
        keyFileLabel.setVisible(true);
        keyFileField.setVisible(true);
    }

    private void attachListeners() {

        treeListener = new TreeListener(this);
        selectionHandler = new SelectionHandler(this);

        if(!appConfig.isHostPanelVisible()) {
            return;
        }
        protocolCombo.addItemListener(new ModeChangeListener(this));
    }

    private void buildCustomControls() {
        customCheck = new JCheckBox(appConfig.translate(stringTable[20]), appConfig.isCustomSelected());
        customCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(customCheck);

        customCheck.addActionListener(new CustomToggleListener(this));

        customField = new JTextField();
        appConfig.applyStyle(customField);
        customButton = new JButton(stringTable[19]);
        appConfig.applyStyle(customButton);
        customField.setEnabled(appConfig.isCustomSelected());
        customButton.setEnabled(appConfig.isCustomSelected());

        customButton.addActionListener(new CustomButtonListener(this));
    }

    private void buildRemoteHomeLabel() {
        remoteHomeLabel = new JLabel(appConfig.translate(stringTable[86]));
        remoteHomeLabel.setForeground(appConfig.getForegroundColor());
        appConfig.applyStyle(remoteHomeLabel);
    }

    private void buildRemoteHomeField() {
        remoteHomeField = new JTextField(settings.getRemoteHome());
        appConfig.applyStyle(remoteHomeField);
    }

    //Build Local Directory Label
    private void buildLocalDirLabel() {

        localDirLabel = new JLabel(appConfig.translate(stringTable[85]));
        appConfig.applyStyle(localDirLabel);
        localDirLabel.setForeground(appConfig.getForegroundColor());
    }

    //Build Local Directory Field
    private void buildLocalDirField() {

        localDirField = new JTextField(settings.getLocalDir());
        appConfig.applyStyle(localDirField);
        localDirButton = new JButton(appConfig.translate(stringTable[99]));

        appConfig.applyStyle(localDirButton);
        localDirButton.addActionListener(new LocalDirButtonListener(this));
    }

    private void buildSecretLabel() {

        secretLabel = new JLabel(appConfig.translate(stringTable[5]));
        secretLabel.setForeground(appConfig.getForegroundColor());

        secretLabel.setVisible(appConfig.isSecretVisible());
        appConfig.applyStyle(secretLabel);

    }

    private void buildSecretField() {

        secretField = new ConfigPasswordField(settings.getSecret(), appConfig);
        appConfig.applyStyle(secretField);
        secretField.setEchoChar('*');

        secretField.setVisible(appConfig.isSecretVisible());

    }

    private void buildEncryptionCheck() {

        encryptCheck = new JCheckBox(appConfig.translate(stringTable[98]), settings.isEncrypt());
        encryptCheck.setBackground(appConfig.getBackgroundColor());

        encryptCheck.setFont(new Font(stringTable[82], Font.PLAIN, 10));
        encryptCheck.setEnabled(appConfig.isEncryptEnabled());
        encryptCheck.setVisible(appConfig.isEncryptVisible());

    }

    private void buildRemoteDirLabel() {

        remoteDirLabel = new JLabel(appConfig.translate(stringTable[13]));
        appConfig.applyStyle(remoteDirLabel);
        remoteDirLabel.setForeground(appConfig.getForegroundColor());
        remoteDirLabel.setVisible(appConfig.isRemoteDirVisible());
    }

    private void buildRemoteDirField() {

        remoteDirField = new ConfigTextField(settings.getRemoteDir()
                + (settings.getRemoteDirSuffix().equals("") ? "" : "" + settings.getRemoteDirSuffix()), appConfig);
        appConfig.applyStyle(remoteDirField);
        remoteDirField.setVisible(appConfig.isRemoteDirVisible());
        remoteDirField.addFocusListener(new FieldFocusHandler(this));

    }

    private void buildAnonymousCheck() {

        boolean controlVisible = false;
        anonymousCheck = new JCheckBox(appConfig.translate(stringTable[83]));
        anonymousCheck.setBackground(appConfig.getBackgroundColor());
        anonymousCheck.setFont(new Font(stringTable[82], Font.PLAIN, 10));

        if(settings.getRemoteDir() != null) {
            controlVisible = settings.getRemoteDir().equalsIgnoreCase(stringTable[40]);
            if(controlVisible) {
                anonymousCheck.setSelected(true);
            }

            anonymousCheck.addItemListener(this);
            anonymousCheck.setEnabled(appConfig.isAnonymousEnabled());
        } else {
            anonymousCheck.addItemListener(this);
            anonymousCheck.setEnabled(appConfig.isAnonymousEnabled());
        }
        anonymousCheck.setVisible(appConfig.isAnonymousVisible());
    }

    private void buildPortField() {

        portField = new JTextField(settings.getPort() + "", 4);
        appConfig.applyStyle(portField);
        portField.setEnabled(appConfig.isAddressEnabled());
        portField.setVisible(appConfig.isPortVisible());
    }

    private void buildPathLabel() {
        pathLabel = new JLabel(appConfig.translate(stringTable[30]));
        appConfig.applyStyle(pathLabel);
        pathLabel.setForeground(appConfig.getForegroundColor());
        pathLabel.setVisible(appConfig.isPathVisible());
    }

    private void buildPathField() {

        pathField = new ConfigTextField(settings.getPath(), appConfig);
        appConfig.applyStyle(pathField);
        pathField.setEnabled(appConfig.isAddressEnabled());
        pathField.setVisible(appConfig.isPathVisible());
    }

    //Build Transfer Settings Label
    private void buildTransferModeLabel() {

        transferModeLabel = new JLabel(appConfig.translate(stringTable[68]));
        appConfig.applyStyle(transferModeLabel);
        transferModeLabel.setForeground(appConfig.getForegroundColor());
        transferModeLabel.setVisible(appConfig.isTransferOptionsVisible());
    }

    //Build Time-Out Controls
    private void buildTimeoutControls() {

        idleTimeoutLabel = new JLabel(appConfig.translate(stringTable[49]));
        appConfig.applyStyle(idleTimeoutLabel);
        idleTimeoutLabel.setForeground(appConfig.getForegroundColor());
        idleTimeoutLabel.setVisible(appConfig.isTransferOptionsVisible());

        idleTimeoutSpinner = new NumberSpinner(1L, 100000000L, 10L);

        appConfig.applyStyle(idleTimeoutSpinner);
        idleTimeoutSpinner.setVisible(appConfig.isTransferOptionsVisible());
        idleTimeoutSpinner.setLongValue(appConfig.getIdleTimeout() / 1000L);

        idleLabel = new JLabel(appConfig.translate(stringTable[48]));
        appConfig.applyStyle(idleLabel);
        idleLabel.setForeground(appConfig.getForegroundColor());
        idleLabel.setVisible(appConfig.isTransferOptionsVisible());

        retryLabel = new JLabel(appConfig.translate(stringTable[45]));
        appConfig.applyStyle(retryLabel);
        retryLabel.setForeground(appConfig.getForegroundColor());
        retryLabel.setVisible(appConfig.isTransferOptionsVisible());

        retryDelaySpinner = new NumberSpinner(1L, 100000000L, 10L);
        appConfig.applyStyle(retryDelaySpinner);
        retryDelaySpinner.setVisible(appConfig.isTransferOptionsVisible());
        retryDelaySpinner.setLongValue(appConfig.getRetryDelay() / 1000L);

        retryDelayLabel = new JLabel(appConfig.translate(stringTable[46]));
        appConfig.applyStyle(retryDelayLabel);
        retryDelayLabel.setForeground(appConfig.getForegroundColor());
        retryDelayLabel.setVisible(appConfig.isTransferOptionsVisible());

        resumeCheck = new JCheckBox(appConfig.translate(stringTable[47]));
        resumeCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(resumeCheck);
        resumeCheck.setForeground(appConfig.getForegroundColor());
        resumeCheck.setVisible(appConfig.isTransferOptionsVisible());
        resumeCheck.setSelected(appConfig.isResumeSelected());
    }

    //Build Advanced Interface Panel
    private void buildAdvancedPanel() {

        advancedPanel = new JPanel();
        advancedPanel.setBackground(appConfig.getBackgroundColor());
        advancedPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = 2;

        //add transfer options
        featureCheck = new JCheckBox(appConfig.translate(stringTable[63]));
        featureCheck.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(featureCheck);

        JPanel transFeatPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        transFeatPanel.setBackground(appConfig.getBackgroundColor());
        transFeatPanel.add(featureCheck);
        featureCheck.addActionListener(new ForwardListener(this));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.gridwidth = 3;
        advancedPanel.add(transFeatPanel, gbc);

        //Add comment field
        commentField = new JTextField();
        appConfig.applyStyle(commentField);
        commentLabel = new JLabel(appConfig.translate(stringTable[62]));
        commentLabel.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(commentLabel);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = .1;
        advancedPanel.add(commentLabel, gbc);

        limitLabel = new JLabel(appConfig.translate(stringTable[65]));
        limitLabel.setBackground(appConfig.getBackgroundColor());
        appConfig.applyStyle(limitLabel);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = .9;
        gbc.gridwidth = 2;
        advancedPanel.add(commentField, gbc);
        commentField.setText(StringFormatter.format(appConfig.getComment()));

        //Add bandwidth limit controls
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = .1;
        gbc.gridwidth = 1;
        advancedPanel.add(limitLabel, gbc);

        limitSpinner = new NumberSpinner(0L, Long.MAX_VALUE, 1L);
        appConfig.applyStyle(limitSpinner);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = .45;
        advancedPanel.add(limitSpinner, gbc);
        limitSpinner.setLongValue(appConfig.getLimit().longValue());

        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = .45;
        JLabel limitMaxLabel = new JLabel(appConfig.translate(stringTable[64]));
        advancedPanel.add(limitMaxLabel, gbc);

    }

    //Build Mode Label
    private void buildModeLabel() {
        if(!newConnection) {
            return;
        }
        modeLabel = new JLabel(appConfig.translate(stringTable[32]));
        appConfig.applyStyle(modeLabel);
    }

    private Vector<String[]> parseModeEntries() {
        Vector entryList = new Vector();
        StringTokenizer tokenizer = new StringTokenizer(appConfig.getModeList(), "");
        while(tokenizer.hasMoreElements()) {
            String entry = tokenizer.nextToken();
            boolean controlVisible = false;
            controlVisible = entry.equals(stringTable[22]);
            if(controlVisible) {
                entryList.add(new String[]{stringTable[10], entry});
            } else {
                controlVisible = entry.equals(stringTable[25]);
                if(controlVisible) {
                    entryList.add(new String[]{stringTable[12], entry});
                } else {
                    controlVisible = entry.equals(stringTable[27]);
                    if(controlVisible) {
                        entryList.add(new String[]{stringTable[17], entry});
                    } else {
                        controlVisible = entry.equals(stringTable[21]);
                        if(controlVisible) {
                            entryList.add(new String[]{stringTable[15], entry});
                        } else {
                            controlVisible = entry.equals(stringTable[78]);
                            if(controlVisible) {
                                entryList.add(new String[]{stringTable[6], entry});
                            } else {
                                controlVisible = entry.equals(stringTable[80]);
                                if(controlVisible) {
                                    entryList.add(new String[]{stringTable[2], entry});
                                } else {
                                    controlVisible = entry.equals(stringTable[81]);
                                    if(controlVisible) {
                                        entryList.add(new String[]{stringTable[11], entry});
                                    } else {
                                        controlVisible = entry.equals(stringTable[79]);
                                        if(controlVisible) {
                                            entryList.add(new String[]{stringTable[9], entry});
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return entryList;
    }

    //Build Mode Combo Box
    private void buildModeCombo() {

        Vector entryList = parseModeEntries();
        Vector vector = new Vector();

        for (int i = 0; i < entryList.size(); i++) {
            String[] entry = (String[]) entryList.get(i);
            labelToValue.put(entry[0], entry[1]);
            vector.add(entry[0]);
        }

        boolean controlEnabled = appConfig.isTransferOptionsVisible();
        if(!controlEnabled) {
            vector.remove(stringTable[2]);
        }

        if(!newConnection) {
            return;
        }
        modeCombo = new JComboBox(vector.toArray());
        appConfig.applyStyle(modeCombo);
        modeCombo.setVisible(appConfig.isModeVisible());
        modeCombo.addItemListener(this);
        modeCombo.setEnabled(appConfig.isModeEnabled());
        modeLabel.setEnabled(appConfig.isModeEnabled());
        modeLabel.setVisible(appConfig.isModeVisible());
    }

    //Set various titled borders
    private void applyTitledBorders() {

        TitledBorder savePasswordTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[71]));

        if(appConfig.hasTitleFont()) {
            savePasswordTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        savePasswordPanel.setBorder(savePasswordTitledBorder);

        TitledBorder loginTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[73]));
        if(appConfig.hasTitleFont()) {
            loginTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        mainPanel.setBorder(loginTitledBorder);

        TitledBorder authTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[77]));

        if(appConfig.hasTitleFont()) {
            authTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        authPanel.setBorder(authTitledBorder);

        TitledBorder securityTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[69]));

        if(appConfig.hasTitleFont()) {
            securityTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        securityPanel.setBorder(securityTitledBorder);

        TitledBorder useProxyTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[74]));

        if(appConfig.hasTitleFont()) {
            useProxyTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        hostPanel.setBorder(useProxyTitledBorder);

        TitledBorder tlsTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[75]));
        if(appConfig.hasTitleFont()) {
            tlsTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        customPanel.setBorder(tlsTitledBorder);

        TitledBorder sslTitledBorder = BorderFactory.createTitledBorder(stringTable[70]);
        if(appConfig.hasTitleFont()) {
            sslTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        sslPanel.setBorder(sslTitledBorder);

        TitledBorder proxyTabTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[72]));
        if(appConfig.hasTitleFont()) {
            proxyTabTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        overridePanel.setBorder(proxyTabTitledBorder);

        TitledBorder advancedTitledBorder = BorderFactory.createTitledBorder(appConfig.translate(stringTable[76]));

        if(appConfig.hasTitleFont()) {
            advancedTitledBorder.setTitleFont(appConfig.getTitleFont());
        }
        advancedPanel.setBorder(advancedTitledBorder);

    }

    private void updateConnectionFields() {

        boolean controlVisible = false;

        if(protocolCombo.getSelectedItem().equals(stringTable[28])) {
            hostField.setEnabled(false);
            hostPortField.setEnabled(false);
            usernameField.setEnabled(false);
            passwordField.setEnabled(false);
            keyFileField.setEnabled(false);

            clearHostFields();

            if(selectedSite == null) {
                return;
            }
            selectedSite.setHostEnabled(false);

            return;
        }

        hostField.setEnabled(true);
        hostPortField.setEnabled(true);
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        keyFileField.setEnabled(true);
        controlVisible = appConfig.isHostPanelVisible();
        if(!controlVisible) {
            return;
        }
        String selection = (String) protocolCombo.getSelectedItem();

        if(settings.getProtocol() != null) {
            // keep the user's values when another protocol than the configured one is chosen
            if(!settings.getProtocol().equals("") && !selection.equals(settings.getProtocol())) {
                return;
            }
        }
        hostField.setText(settings.getHost());
        hostPortField.setText(Integer.toString(settings.getHostPort()));
        usernameField.setText(settings.getUsername());
        passwordField.setText(settings.getPassword());
        keyFileField.setText(settings.getKeyFile());

        if(selectedSite == null) {
            return;
        }
        selectedSite.setHostEnabled(true);
    }

    private void selectModeByValue(String rowName) {
        Enumeration labels = labelToValue.keys();
        while(labels.hasMoreElements()) {
            String label = (String) labels.nextElement();
            String value = (String) labelToValue.get(label);
            if(value.equals(rowName)) {
                modeCombo.setSelectedItem(label);
                applySelectedMode();
                return;
            }
        }
    }

    private void buildTransferModeCombo() {

        transferModeCombo = new JComboBox(ProxySettings.getTypes());

        transferModeCombo.setRenderer(new SiteCellRenderer(this, null));
        transferModeCombo.setVisible(appConfig.isTransferOptionsVisible());
        transferModeCombo.setEnabled(appConfig.isTransferModeEnabled());
        appConfig.applyStyle(transferModeCombo);

        String currentSetting = appConfig.getTransferMode();
        boolean controlVisible = false;
        controlVisible = currentSetting.equals(stringTable[44]);
        if(controlVisible) {
            transferModeCombo.setSelectedItem(ProxySettings.AUTO);
            return;
        }
        controlVisible = currentSetting.equals(stringTable[43]);
        if(controlVisible) {
            transferModeCombo.setSelectedItem(ProxySettings.ASCII);
            return;
        }
        controlVisible = currentSetting.equals(stringTable[42]);
        if(controlVisible) {
            transferModeCombo.setSelectedItem(ProxySettings.BINARY);
        }
    }

    // shows and hides the controls that belong to the selected mode
    private void applySelectedMode() {
        String text = pathField.getText();
        boolean hasPrefix = false;
        int prefixLength = 0;
        if(text.startsWith(stringTable[16]) || text.startsWith(stringTable[18])) {
            hasPrefix = true;
        }
        // length of the known prefix to drop from the path text
        if(text.startsWith(stringTable[18])) {
            prefixLength = 8;
        } else if(text.startsWith(stringTable[16])) {
            prefixLength = 7;
        }
        remoteDirLabel.setText(appConfig.getMessages().getMessage(stringTable[13]));
        secretLabel.setText(appConfig.getMessages().getMessage(stringTable[5]));
        applyModeLayout();

        boolean securityVisible = false;

        if(modeCombo.getSelectedItem().toString().contains(stringTable[2])) {
            if(isDefaultPort()) {
                portField.setText(stringTable[1]);
            }
            pathLabel.setVisible(appConfig.isPathVisible());
            pathField.setVisible(appConfig.isPathVisible());
            portField.setVisible(appConfig.isPortVisible());
            sslPanel.setVisible(false);
            portField.setEnabled(true);
            encryptCheck.setVisible(false);
            anonymousCheck.setVisible(false);
            transferModeCombo.setEnabled(true);
            transferModeCombo.setVisible(true);
            transferModeLabel.setVisible(true);
            idleTimeoutLabel.setVisible(true);
            idleTimeoutSpinner.setVisible(true);
            idleLabel.setVisible(true);
            retryLabel.setVisible(true);
            retryDelaySpinner.setVisible(true);
            retryDelayLabel.setVisible(true);
            resumeCheck.setVisible(true);
            customPanel.setVisible(false);
            advancedPanel.setVisible(true);
            if(hasPrefix) {
                pathField.setText(text.substring(prefixLength));
            }
        } else if(modeCombo.getSelectedItem().equals(stringTable[12])) {
            if(isDefaultPort()) {
                portField.setText(stringTable[14]);
            }
            pathLabel.setVisible(appConfig.isPathVisible());
            pathField.setVisible(appConfig.isPathVisible());
            portField.setVisible(appConfig.isPortVisible());
            sslPanel.setVisible(false);
            portField.setEnabled(true);
            encryptCheck.setVisible(false);
            anonymousCheck.setVisible(false);
            transferModeCombo.setEnabled(false);
            transferModeCombo.setVisible(false);
            transferModeLabel.setVisible(false);
            idleTimeoutLabel.setVisible(false);
            idleTimeoutSpinner.setVisible(false);
            idleLabel.setVisible(false);
            retryLabel.setVisible(false);
            retryDelaySpinner.setVisible(false);
            retryDelayLabel.setVisible(false);
            resumeCheck.setVisible(false);
            customPanel.setVisible(false);
            advancedPanel.setVisible(false);
            if(hasPrefix) {
                pathField.setText(text.substring(prefixLength));
            }
        } else if(modeCombo.getSelectedItem().equals(stringTable[15])) {
            securityVisible = true;
            if(isDefaultPort()) {
                portField.setText(stringTable[8]);
            }
            pathLabel.setVisible(appConfig.isPathVisible());
            pathField.setVisible(appConfig.isPathVisible());
            portField.setVisible(appConfig.isPortVisible());
            sslPanel.setVisible(appConfig.isSslPanelVisible());
            portField.setEnabled(true);
            encryptCheck.setVisible(appConfig.isEncryptVisible());
            anonymousCheck.setVisible(appConfig.isAnonymousVisible());
            encryptCheck.setEnabled(appConfig.isEncryptEnabled());
            anonymousCheck.setEnabled(appConfig.isAnonymousEnabled());
            transferModeCombo.setEnabled(false);
            transferModeCombo.setVisible(false);
            transferModeLabel.setVisible(false);
            idleTimeoutLabel.setVisible(false);
            idleTimeoutSpinner.setVisible(false);
            idleLabel.setVisible(false);
            retryLabel.setVisible(false);
            retryDelaySpinner.setVisible(false);
            retryDelayLabel.setVisible(false);
            resumeCheck.setVisible(false);
            customPanel.setVisible(false);
            advancedPanel.setVisible(false);
            if(hasPrefix) {
                pathField.setText(text.substring(prefixLength));
            }
        } else if(modeCombo.getSelectedItem().equals(stringTable[6])) {
            pathLabel.setVisible(appConfig.isPathVisible());
            pathField.setVisible(appConfig.isPathVisible());
            sslPanel.setVisible(false);
            portField.setVisible(false);
            encryptCheck.setVisible(false);
            anonymousCheck.setVisible(false);
            transferModeCombo.setVisible(false);
            transferModeLabel.setVisible(false);
            idleTimeoutLabel.setVisible(false);
            idleTimeoutSpinner.setVisible(false);
            idleLabel.setVisible(false);
            retryLabel.setVisible(false);
            retryDelaySpinner.setVisible(false);
            retryDelayLabel.setVisible(false);
            resumeCheck.setVisible(false);
            customPanel.setVisible(false);
            advancedPanel.setVisible(false);
            if(pathField.getText().equals("") || pathField.getText() == null) {
                pathField.setText(stringTable[16]);
            }
        } else if(modeCombo.getSelectedItem().equals(stringTable[11])
                || modeCombo.getSelectedItem().equals(stringTable[9])) {
            portField.setVisible(false);
            anonymousCheck.setVisible(false);
            encryptCheck.setVisible(false);
            pathLabel.setVisible(false);
            pathField.setVisible(false);
            transferModeCombo.setVisible(false);
            transferModeLabel.setVisible(false);
            idleTimeoutLabel.setVisible(false);
            idleTimeoutSpinner.setVisible(false);
            idleLabel.setVisible(false);
            retryLabel.setVisible(false);
            retryDelaySpinner.setVisible(false);
            retryDelayLabel.setVisible(false);
            resumeCheck.setVisible(false);
            customPanel.setVisible(true);
            sslPanel.setVisible(false);
            advancedPanel.setVisible(false);
            remoteDirLabel.setText(appConfig.getMessages().getMessage(stringTable[4]));
            secretLabel.setText(appConfig.getMessages().getMessage(stringTable[0]));
        } else {
            if(isDefaultPort()) {
                if(modeCombo.getSelectedItem().equals(stringTable[10])
                        || modeCombo.getSelectedItem().equals(stringTable[17])) {
                    portField.setText(stringTable[7]);
                }
            }
            if(appConfig.isAddressEnabled()) {
                portField.setEnabled(true);
            }
            securityVisible = true;
            pathLabel.setVisible(appConfig.isPathVisible());
            pathField.setVisible(appConfig.isPathVisible());
            portField.setVisible(appConfig.isPortVisible());
            encryptCheck.setVisible(appConfig.isEncryptVisible());
            anonymousCheck.setVisible(appConfig.isAnonymousVisible());
            encryptCheck.setEnabled(appConfig.isEncryptEnabled());
            anonymousCheck.setEnabled(appConfig.isAnonymousEnabled());
            transferModeCombo.setVisible(false);
            transferModeLabel.setVisible(false);
            idleTimeoutLabel.setVisible(false);
            idleTimeoutSpinner.setVisible(false);
            idleLabel.setVisible(false);
            retryLabel.setVisible(false);
            retryDelaySpinner.setVisible(false);
            retryDelayLabel.setVisible(false);
            resumeCheck.setVisible(false);
            customPanel.setVisible(false);
            sslPanel.setVisible(appConfig.isSslPanelVisible());
            advancedPanel.setVisible(false);
            if(hasPrefix) {
                pathField.setText(text.substring(prefixLength));
            }
        }

        if(appConfig.isSecurityPanelVisible() && securityVisible) {
            securityPanel.setVisible(true);
            authPanel.setVisible(false);
            customPanel.setVisible(false);
            previousMode = modeCombo.getSelectedItem().toString();
            return;
        }

        if(appConfig.isAuthPanelVisible()) {
            if(modeCombo.getSelectedItem().equals(stringTable[12])) {
                securityPanel.setVisible(false);
                sslPanel.setVisible(false);
                secureAuthCheck.setSelected(true);
                secureAuthCheck.setEnabled(true);
                authCheck.setEnabled(true);
                boolean authEnabled = false;
                if(appConfig.getParameter(stringTable[3]) != null) {
                    authEnabled = Boolean.valueOf(appConfig.getParameter(stringTable[3]));
                }
                authCheck.setSelected(authEnabled);
                authButton.setEnabled(authEnabled);
                authUserField.setEnabled(authEnabled);
                authPasswordField.setEnabled(authEnabled);
                if(authEnabled) {
                    authUserField.setText(settings.getAuthUser());
                    authPasswordField.setText(settings.getAuthPassword());
                }
                previousMode = modeCombo.getSelectedItem().toString();
                return;
            }
            securityPanel.setVisible(false);
            setAuthFieldsEnabled(false);
        } else {
            securityPanel.setVisible(false);
            setAuthFieldsEnabled(false);
        }
        clearAuthFields();
        previousMode = modeCombo.getSelectedItem().toString();
    }

    private boolean isDefaultPort() {
        String text = portField.getText();
        return text.equals(stringTable[7])
                || text.equals(stringTable[14])
                || text.equals(stringTable[8])
                || text.equals(stringTable[1]);
    }

    public void resetFields() {
        clearAllFields();
    }

    public void setSiteManager(SiteRegistry siteRegistry) {
        this.siteManager = siteRegistry;
    }

    private void handleTreeSelection(TreeSelectionEvent treeSelectionEvent) {
        SiteNode siteLeaf = (SiteNode) treeSelectionEvent.getPath().getLastPathComponent();
        boolean controlVisible = false;
        controlVisible = siteLeaf.isRoot();

        if(!controlVisible) {
            loadSite(siteLeaf);
            updateAuthPanelVisibility();
            return;
        }
        controlVisible = rootSelected;
        if(controlVisible) {
            return;
        }
        setSiteFieldsEnabled(false);
        setHostFieldsEnabled(false);

        rootSelected = true;
    }

    private void loadSite(SiteNode siteLeaf) {

        selectedSite = siteLeaf;

        if(rootSelected) {
            setSiteFieldsEnabled(true);
            rootSelected = false;
        }

        pathField.setText(siteLeaf.getPath());
        portField.setText(Integer.toString(siteLeaf.getPort()));
        remoteDirField.setText(siteLeaf.getRemoteDir());
        secretField.setText(siteLeaf.getSecret());

        savePasswordCheck.setSelected(siteLeaf.isSavePassword());
        updatePasswordEnabled(true);

        boolean controlVisible = appConfig.isLocalDirVisible();
        if(controlVisible) {
            localDirField.setText(siteLeaf.getLocalDir());
        }
        controlVisible = appConfig.isRemoteHomeVisible();
        if(controlVisible) {
            remoteHomeField.setText(siteLeaf.getRemoteHome());
        }
        selectModeByValue(siteLeaf.getMode());

        controlVisible = appConfig.isCustomFieldVisible();
        if(controlVisible) {
            customCheck.setSelected(siteLeaf.isCustomSelected());
            customField.setText(siteLeaf.getCustomText());
        }

        controlVisible = appConfig.isHostPanelVisible();
        if(controlVisible) {
            loadHostFields(siteLeaf);
        }

        pathField.requestFocus();
        encryptCheck.setSelected(siteLeaf.isEncrypt());
        anonymousCheck.setSelected(siteLeaf.isAnonymous());

        controlVisible = appConfig.isTransferOptionsVisible();
        if(controlVisible) {
            transferModeCombo.setSelectedItem(ProxySettings.getType(siteLeaf.getTransferMode()));
            idleTimeoutSpinner.setLongValue(siteLeaf.getIdleTimeout() / 1000L);
            retryDelaySpinner.setLongValue(siteLeaf.getRetryDelay() / 1000L);
            resumeCheck.setSelected(siteLeaf.isResume());
        }

        controlVisible = appConfig.isAuthPanelVisible();
        if(controlVisible)
            loadAuthFields(siteLeaf);

        controlVisible = appConfig.isSecurityPanelVisible();
        if(controlVisible) {
            securityModeCombo.setSelectedItem(siteLeaf.getSecurityMode());
        }

        controlVisible = appConfig.isCustomPanelVisible();
        if(controlVisible) {
            tlsCheck.setSelected(siteLeaf.isTls());

        }
        controlVisible = appConfig.isSslPanelVisible();
        if(controlVisible) {
            sslExplicitCheck.setSelected(siteLeaf.isSslExplicit());
            sslImplicitCheck.setSelected(siteLeaf.isSslImplicit());
        }

        overrideCheck.setSelected(siteLeaf.isOverride());
        privateKeyLabel.setEnabled(overrideCheck.isSelected());
        certLabel.setEnabled(overrideCheck.isSelected());

        privateKeyField.setText(siteLeaf.getPrivateKeyPath());
        passphraseField.setText(siteLeaf.getPassphrase());

        certField.setText(siteLeaf.getCertificatePath());
        overrideLabel.setEnabled(siteLeaf.isOverrideTextEnabled());
        overrideField.setText(siteLeaf.getOverrideText());
        overrideFlagCheck.setSelected(siteLeaf.isOverrideFlag());
        commentField.setText(siteLeaf.getComment());
        try {
            limitSpinner.setLongValue(new Long(siteLeaf.getLimit()).longValue());

        } catch(NumberFormatException nfe) {

        }
        featureCheck.setSelected(siteLeaf.isFeature());

        privateKeyField.setEnabled(privateKeyLabel.isEnabled());
        privateKeyButton.setEnabled(privateKeyLabel.isEnabled());
        passphraseLabel.setEnabled(privateKeyLabel.isEnabled());
        passphraseField.setEnabled(privateKeyLabel.isEnabled());
        privateKeyField.setEnabled(privateKeyLabel.isEnabled());
        certField.setEnabled(certLabel.isEnabled());
        certButton.setEnabled(certLabel.isEnabled());
        overrideLabel.setEnabled(overrideCheck.isSelected());
        overrideField.setEnabled(overrideLabel.isEnabled());
        overrideFlagCheck.setEnabled(overrideCheck.isSelected());
    }

    private void loadAuthFields(SiteNode siteLeaf) {

        clearAuthFields();
        if(siteLeaf.getMode().equals(stringTable[25])) {
            setAuthFieldsEnabled(true);
            boolean allow = siteLeaf.isSecureAuth();
            if(allow) {
                secureAuthCheck.setSelected(true);
                updatePasswordEnabled(true);
            } else {
                secureAuthCheck.setSelected(false);
                updatePasswordEnabled(false);
            }

            compressionCheck.setSelected(siteLeaf.isCompression());
            boolean password = siteLeaf.isAuth();
            if(password) {
                authCheck.setSelected(true);

                authUserField.setEnabled(true);
                authUserField.setText(siteLeaf.getAuthUser());
                authButton.setEnabled(true);
                authPasswordField.setEnabled(true);
                authPasswordField.setText(siteLeaf.getAuthPassword());

                return;
            }

            authCheck.setSelected(false);
            authUserField.setText("");
            authUserField.setEnabled(false);
            authButton.setEnabled(false);
            authPasswordField.setEnabled(false);
            authPasswordField.setText("");
            return;
        }

        setAuthFieldsEnabled(false);
        updatePasswordEnabled(true);

    }

    private void updatePasswordEnabled(boolean flag) {

        secretField.setEnabled(savePasswordCheck.isSelected() ? false : flag);

        if(!secretField.isEnabled()) {
            secretField.setText("");
        }
    }

    private void loadHostFields(SiteNode siteLeaf) {
        protocolCombo.setSelectedItem(siteLeaf.isHostEnabled()
                ? siteLeaf.getProtocol() : stringTable[28]);

        if(!protocolCombo.getSelectedItem().equals(stringTable[28])) {
            hostField.setText(siteLeaf.getHost());
            hostPortField.setText(siteLeaf.getPassword());
            usernameField.setText(siteLeaf.getUsername());
            passwordField.setText(siteLeaf.getPassword());
            hostPortField.setText(Integer.toString(siteLeaf.getHostPort()));
            keyFileField.setText(siteLeaf.getKeyFile());

            setHostFieldsEnabled(true);
            if(selectedSite == null) {
                return;
            }
            selectedSite.setHostEnabled(true);

            return;
        }
        setHostFieldsEnabled(false);
        clearHostFields();
        if(selectedSite == null) {
            return;
        }
        selectedSite.setHostEnabled(false);

    }

    private void setHostFieldsEnabled(boolean flag) {

        if(!appConfig.isHostPanelVisible()) {
            return;
        }
        hostField.setEnabled(flag);
        hostPortField.setEnabled(flag);
        usernameField.setEnabled(flag);
        passwordField.setEnabled(flag);
        keyFileField.setEnabled(flag);
    }

    private void clearHostFields() {

        hostField.setText("");
        hostPortField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        keyFileField.setText("");
    }

    private void clearAuthFields() {
        secureAuthCheck.setSelected(false);
        authCheck.setSelected(false);
        authUserField.setText("");
        authPasswordField.setText("");
    }

    /**
     * Sets all the site fields enabled or disabled
     */
    private void setSiteFieldsEnabled(boolean flag) {

        boolean controlVisible = false;

        pathField.setEnabled(flag);
        portField.setEnabled(flag);
        remoteDirField.setEnabled(flag);
        secretField.setEnabled(flag);
        modeCombo.setEnabled(flag);
        anonymousCheck.setEnabled(flag);
        encryptCheck.setEnabled(flag);

        controlVisible = appConfig.isLocalDirVisible();
        if(controlVisible) {
            localDirField.setEnabled(flag);
            localDirButton.setEnabled(flag);
        }

        controlVisible = appConfig.isRemoteHomeVisible();
        if(controlVisible) {
            remoteHomeField.setEnabled(flag);

        }
        controlVisible = appConfig.isCustomFieldVisible();
        if(controlVisible) {
            customCheck.setEnabled(flag);
            customField.setEnabled(flag);
            customButton.setEnabled(flag);
        }

        controlVisible = appConfig.isHostPanelVisible();
        if(controlVisible) {
            protocolCombo.setEnabled(flag);
        }
        controlVisible = appConfig.isAuthPanelVisible();
        if(controlVisible) {
            setAuthFieldsEnabled(flag);
        }
    }

    /**
     * Clear all fields in the advanced options
     */
    private void clearAllFields() {

        String blankString = "";
        boolean controlVisible = false;
        pathField.setText(blankString);
        remoteDirField.setText(blankString);
        secretField.setText(blankString);

        controlVisible = appConfig.isLocalDirVisible();
        if(controlVisible) {
            localDirField.setText(blankString);
        }
        controlVisible = appConfig.isRemoteHomeVisible();
        if(controlVisible) {
            remoteHomeField.setText(blankString);
        }
        controlVisible = appConfig.isCustomFieldVisible();
        if(controlVisible) {
            customField.setText(blankString);
            customCheck.setSelected(false);
        }
        controlVisible = appConfig.isHostPanelVisible();
        if(controlVisible) {

            protocolCombo.setSelectedItem(stringTable[28]);
            hostField.setText(blankString);
            hostPortField.setText(blankString);
            usernameField.setText(blankString);
            passwordField.setText(blankString);
            keyFileField.setText(blankString);
        }

        controlVisible = appConfig.isAuthPanelVisible();
        if(controlVisible) {
            secureAuthCheck.setSelected(false);
            authCheck.setSelected(false);
            authUserField.setText(blankString);
            authPasswordField.setText(blankString);

        }

        controlVisible = appConfig.isProxyTabVisible();
        if(controlVisible) {
            overrideField.setText(blankText);
        }
    }

    private void setAuthFieldsEnabled(boolean flag) {
        secureAuthCheck.setEnabled(flag);
        authCheck.setEnabled(flag);
        authButton.setEnabled(flag);
        authUserField.setEnabled(flag);
        authPasswordField.setEnabled(flag);
    }

    public SiteNode getSelectedSite() {
        return selectedSite;
    }

    // writes the values of the controls into the selected site
    public void updateSelectedSite() {
        try {
            SiteNode originalSite = null;
            if(selectedSite == null) {
                selectedSite = new SiteNode();
            } else if(selectedSite.getKind().equals(stringTable[23])) {
                originalSite = new SiteNode(selectedSite);
            }

            selectedSite.setPath(pathField.getText());
            try {
                selectedSite.setPort(Integer.parseInt(portField.getText()));
            } catch(Exception ex) {
                selectedSite.setPort(0);
            }
            selectedSite.setRemoteDir(remoteDirField.getText());
            selectedSite.setEncrypt(encryptCheck.isSelected());
            selectedSite.setAnonymous(anonymousCheck.isSelected());

            if(appConfig.isLocalDirVisible()) {
                selectedSite.setLocalDir(localDirField.getText());
            }
            if(appConfig.isRemoteHomeVisible()) {
                selectedSite.setRemoteHome(remoteHomeField.getText());
            }
            if(appConfig.isCustomFieldVisible()) {
                selectedSite.setCustomSelected(customCheck.isSelected());
                selectedSite.setCustomText(customField.getText());
            }
            selectedSite.setSecret(new String(secretField.getPassword()));
            String mode = (String) labelToValue.get(modeCombo.getSelectedItem());
            selectedSite.setMode(mode);
            selectedSite.setTransferMode(transferModeCombo.getSelectedItem().toString());
            selectedSite.setIdleTimeout(idleTimeoutSpinner.getLongValue() * 1000L);
            selectedSite.setRetryDelay(retryDelaySpinner.getLongValue() * 1000L);
            selectedSite.setResume(resumeCheck.isSelected());
            selectedSite.setComment(commentField.getText());
            selectedSite.setLimit(limitSpinner.getValue().toString());
            selectedSite.setFeature(featureCheck.isSelected());

            if(appConfig.isHostPanelVisible()) {
                selectedSite.setProtocol((String) protocolCombo.getSelectedItem());
                if(!protocolCombo.getSelectedItem().equals(stringTable[28])) {
                    selectedSite.setHostEnabled(true);
                    selectedSite.setHost(hostField.getText());
                    int hostPort = -1;
                    try {
                        hostPort = Integer.parseInt(hostPortField.getText());
                    } catch(Exception ex) {
                    }
                    selectedSite.setHostPort(hostPort);
                    selectedSite.setUsername(usernameField.getText());
                    selectedSite.setPassword(new String(passwordField.getPassword()));
                    selectedSite.setKeyFile(keyFileField.getText());
                } else {
                    selectedSite.setHostEnabled(false);
                }
            } else {
                selectedSite.setHostEnabled(false);
            }

            if(appConfig.isAuthPanelVisible()) {
                selectedSite.setAuthAvailable(true);
                if(selectedSite.getMode().equals(stringTable[25])) {
                    selectedSite.setAuth(authCheck.isSelected());
                    selectedSite.setSecureAuth(secureAuthCheck.isSelected());
                    selectedSite.setCompression(compressionCheck.isSelected());
                    selectedSite.setAuthUser(authUserField.getText());
                    selectedSite.setAuthPassword(new String(authPasswordField.getPassword()));
                } else {
                    selectedSite.setAuth(false);
                    selectedSite.setSecureAuth(false);
                    selectedSite.setAuthUser("");
                    selectedSite.setAuthPassword("");
                }
            } else {
                selectedSite.setAuthAvailable(false);
            }

            if(appConfig.isSecurityPanelVisible()) {
                String siteMode = selectedSite.getMode();
                if(siteMode.equals(stringTable[22]) || siteMode.equals(stringTable[27]) || siteMode.equals(stringTable[21])) {
                    String securityMode = securityModeCombo.getSelectedItem().toString();
                    selectedSite.setSecurityMode(securityMode);
                    if(securityMode.equals(stringTable[26])) {
                        selectedSite.setDataProtected(false);
                        selectedSite.setControlProtected(false);
                        selectedSite.setUnprotected(true);
                    } else if(securityMode.equals(stringTable[29])) {
                        selectedSite.setUnprotected(false);
                        selectedSite.setDataProtected(true);
                        selectedSite.setControlProtected(true);
                    } else if(securityMode.equals(stringTable[24])) {
                        selectedSite.setUnprotected(false);
                        selectedSite.setDataProtected(false);
                        selectedSite.setControlProtected(false);
                    }
                }
            }

            if(appConfig.isSslPanelVisible()) {
                selectedSite.setSslExplicit(sslExplicitCheck.isSelected());
                selectedSite.setSslImplicit(sslImplicitCheck.isSelected());
            }
            if(appConfig.isCustomPanelVisible()) {
                selectedSite.setTls(tlsCheck.isSelected());
            }

            if(appConfig.isProxyTabVisible()) {
                selectedSite.setOverride(overrideCheck.isSelected());
                String privateKeyPath = privateKeyField.getText();
                if(privateKeyPath == null) {
                    selectedSite.setPrivateKeyPresent(false);
                } else if(privateKeyPath.length() > 0) {
                    selectedSite.setPrivateKeyPresent(true);
                } else {
                    selectedSite.setPrivateKeyPresent(false);
                }
                selectedSite.setPrivateKeyPath(privateKeyField.getText());
                selectedSite.setPassphrase(new String(passphraseField.getPassword()));
                String certificatePath = certField.getText();
                if(certificatePath == null) {
                    selectedSite.setCertificatePresent(false);
                } else if(certificatePath.length() > 0) {
                    selectedSite.setCertificatePresent(true);
                } else {
                    selectedSite.setCertificatePresent(false);
                }
                selectedSite.setCertificatePath(certField.getText());
                selectedSite.setOverrideFlag(overrideFlagCheck.isSelected());
                String overrideText = overrideField.getText();
                if(overrideText == null) {
                    selectedSite.setOverrideTextPresent(false);
                } else if(overrideText.length() > 0) {
                    selectedSite.setOverrideTextPresent(true);
                } else {
                    selectedSite.setOverrideTextPresent(false);
                }
                selectedSite.setOverrideText(overrideText);
            }

            if(savePasswordCheck.isSelected()) {
                selectedSite.setSecret("");
            }
            selectedSite.setSavePassword(savePasswordCheck.isSelected());

            if(originalSite == null) {
                return;
            }
            if(originalSite.isSameAs(selectedSite)) {
                return;
            }
            String siteMode = selectedSite.getMode();
            if(!siteMode.equals(stringTable[25]) && !siteMode.equals(stringTable[27])) {
                return;
            }
            // look up the stored entry for this address
            String hostKeyId = selectedSite.getPath() + "" + selectedSite.getPort();
            SiteNode knownSite = siteManager.findSite(hostKeyId);
            selectedSite.setHostKeyId(hostKeyId);
            if(knownSite != null) {
                selectedSite.setHostKeyText(knownSite.getHostKeyText());
                selectedSite.setHostKey(knownSite.getHostKey());
                return;
            }
            selectedSite.setHostKeyText("");
            selectedSite.setHostKey((HostKey) null);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateAuthPanelVisibility() {
        if(authPanel == null) {
            return;
        }
        if(appConfig.isAuthPanelVisible()) {
            if(modeCombo.getSelectedItem().equals(stringTable[12])) {
                authPanel.setVisible(true);
                return;
            }
            authPanel.setVisible(false);
            return;
        }
        authPanel.setVisible(false);
    }

    public void setSelectedSite(SiteNode site) {
        selectedSite = site;
    }

    public void focusPathField() {
        pathField.requestFocus();
    }

    // Accessors used by the listener classes of this panel

    static JCheckBox getSavePasswordCheck(SettingsPanel panel) {
        return panel.savePasswordCheck;
    }

    static JPasswordField getSecretField(SettingsPanel panel) {
        return panel.secretField;
    }

    static JFileChooser getPrivateKeyChooser(SettingsPanel panel) {
        return panel.privateKeyChooser;
    }

    static JTextField getPrivateKeyField(SettingsPanel panel) {
        return panel.privateKeyField;
    }

    static JFileChooser getCertChooser(SettingsPanel panel) {
        return panel.certChooser;
    }

    static JTextField getCertField(SettingsPanel panel) {
        return panel.certField;
    }

    static JButton getCertButton(SettingsPanel panel) {
        return panel.certButton;
    }

    static JButton getPrivateKeyButton(SettingsPanel panel) {
        return panel.privateKeyButton;
    }

    static JLabel getCertLabel(SettingsPanel panel) {
        return panel.certLabel;
    }

    static JLabel getPrivateKeyLabel(SettingsPanel panel) {
        return panel.privateKeyLabel;
    }

    static JPasswordField getPassphraseField(SettingsPanel panel) {
        return panel.passphraseField;
    }

    static JLabel getPassphraseLabel(SettingsPanel panel) {
        return panel.passphraseLabel;
    }

    static JLabel getOverrideLabel(SettingsPanel panel) {
        return panel.overrideLabel;
    }

    static JTextField getOverrideField(SettingsPanel panel) {
        return panel.overrideField;
    }

    static JCheckBox getOverrideFlagCheck(SettingsPanel panel) {
        return panel.overrideFlagCheck;
    }

    static JTextField getAuthUserField(SettingsPanel panel) {
        return panel.authUserField;
    }

    static JButton getAuthButton(SettingsPanel panel) {
        return panel.authButton;
    }

    static JPasswordField getAuthPasswordField(SettingsPanel panel) {
        return panel.authPasswordField;
    }

    static void dispatchTreeSelection(SettingsPanel panel, TreeSelectionEvent event) {
        panel.handleTreeSelection(event);
    }

    static SiteRegistry getSiteManager(SettingsPanel panel) {
        return panel.siteManager;
    }

    static boolean setRootSelected(SettingsPanel panel, boolean selected) {
        panel.rootSelected = selected;
        return selected;
    }

    static void enableSiteFields(SettingsPanel panel, boolean flag) {
        panel.setSiteFieldsEnabled(flag);
    }

    static void enableHostFields(SettingsPanel panel, boolean flag) {
        panel.setHostFieldsEnabled(flag);
    }

    static void clearFields(SettingsPanel panel) {
        panel.clearAllFields();
    }

    static JTextField getPortField(SettingsPanel panel) {
        return panel.portField;
    }

    static JPanel getAuthPanel(SettingsPanel panel) {
        return panel.authPanel;
    }

    static JPanel getSecurityPanel(SettingsPanel panel) {
        return panel.securityPanel;
    }

    static void refreshConnectionFields(SettingsPanel panel) {
        panel.updateConnectionFields();
    }

    static JCheckBox getCustomCheck(SettingsPanel panel) {
        return panel.customCheck;
    }

    static JTextField getCustomField(SettingsPanel panel) {
        return panel.customField;
    }

    static JButton getCustomButton(SettingsPanel panel) {
        return panel.customButton;
    }

    static JTextField getLocalDirField(SettingsPanel panel) {
        return panel.localDirField;
    }

    static JCheckBox getAnonymousCheck(SettingsPanel panel) {
        return panel.anonymousCheck;
    }

    static JTextField getCommentField(SettingsPanel panel) {
        return panel.commentField;
    }

    static NumberSpinner getLimitSpinner(SettingsPanel panel) {
        return panel.limitSpinner;
    }

    static AppContext getAppConfig(SettingsPanel panel) {
        return panel.appConfig;
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\005');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char currentChar = chars[i];
            int key;
            switch(i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (currentChar ^ key);
        }
        return new String(chars).intern();
    }

}
