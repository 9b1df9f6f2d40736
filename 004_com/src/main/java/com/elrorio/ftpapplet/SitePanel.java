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

public class SitePanel extends JPanel implements ItemListener {

    private static final long timeoutMillis = 1000L;
    private Settings siteProfile;
    AppContext settings;
    private Hashtable protocolLabels;
    JCheckBox anonymousBox;
    private JCheckBox rememberBox;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JComboBox proxyTypeCombo;
    private JLabel proxyUserLabel;
    private JLabel proxyPasswordLabel;
    private JLabel proxyPathLabel;
    private JTextField proxyPathField;
    private JTextField proxyUserField;
    private JPasswordField proxyPasswordField;
    private JComboBox protocolCombo;
    private JLabel protocolLabel;
    private JLabel addressLabel;
    private JLabel userLabel;
    private JLabel passwordLabel;
    private JLabel securityLabel;
    private JLabel pathLabel;
    JPasswordField passwordField;
    JTextField addressField;
    private JTextField userField;
    JTextField portField;
    private JTextField proxyHostField;
    private JTextField proxyPortField;
    private JTextField pathField;
    private JComboBox securityModeCombo;
    private JLabel timeoutLabel;
    private LongSpinner timeoutSpinner;
    private JLabel keepAliveLabel;
    private JLabel retryLabel;
    private LongSpinner retrySpinner;
    private JLabel maxRetryLabel;
    private JCheckBox resumeBox;
    private JLabel remoteDirLabel;
    JTextField remoteDirField;
    private JPanel pathPanel;
    private JLabel maxSizeLabel;
    LongSpinner maxSizeSpinner;
    private JCheckBox enableBox;
    TreeStore treeStore;
    private boolean singleSite;
    protected TreeSelectionListener treeSelectionListener;
    protected Activatable treeMouseListener;
    protected ConnectionSettings currentSite = null;
    boolean selectionPending = false;
    private JLabel loginLabel;
    JTextField loginField;
    private JButton loginButton;
    private JPasswordField loginPasswordField;
    private JLabel loginPasswordLabel;
    private JCheckBox keyFileBox;
    private JCheckBox publicKeyBox;
    private JCheckBox keyboardBox;
    private JComboBox authModeCombo;
    private JLabel authModeLabel;
    private JCheckBox utf8Box;
    private JCheckBox compressBox;
    private JLabel hashLabel;
    JTextField hashField;
    private JButton hashBrowseButton;
    private JLabel localDirLabel;
    private JTextField localDirField;
    JCheckBox useProxyBox;
    JTextField proxyAddressField;
    JButton proxyBrowseButton;
    private JCheckBox keyEnabledBox;
    private JCheckBox localEnableBox;
    JCheckBox keyAgentBox;
    JFileChooser keyChooser;
    JTextField keyPathField;
    JButton keyBrowseButton;
    JLabel certLabel;
    JPasswordField keyPassField;
    JLabel keyPassLabel;
    JFileChooser certChooser;
    JLabel keyPathLabel;
    JTextField certPathField;
    JButton certBrowseButton;
    JLabel certNameLabel;
    JTextField certNameField;
    JLabel localPathLabel;
    JFileChooser localChooser;
    JTextField localPathField;
    JLabel localPassLabel;
    JPasswordField localPassField;
    JButton localBrowseButton;
    private JPanel topPanel;
    JCheckBox defaultBox;
    JPanel accountPanel;
    JPanel proxyPanel;
    private JPanel optionPanel;
    private SiteAdvancedPanel advancedPanel;
    private JPanel keyPanel;
    private JPanel localPanel;
    private JPanel mainPanel;
    private JPanel proxyFieldsPanel;
    private JPanel flagPanel;
    private JCheckBox flagBox;
    private GridBagConstraints layoutConstraints = null;
    private SessionDialog controller = null;
    private JTabbedPane tabs = null;
    private int panelHeight = 0;
    private int panelWidth = 0;
    private JPanel settingsTab = null;
    private JPanel connectionTab = null;
    private JPanel extraPanel = null;
    private JLabel advancedLabel = null;
    private JPanel keyTab = null;
    private ChangeTracker changeHandler;
    private static final int labelWidth = 100;
    private static final int labelHeight = 18;
    private static final String DEFAULT_CERTIFICATE_NAME;
    private static final String[] labels;

    static {
        String[] ss = new String[114];
        DEFAULT_CERTIFICATE_NAME = decodeString(decodeChars(""));
        ss[0] = decodeString(decodeChars(""));
        ss[1] = decodeString(decodeChars(""));
        ss[2] = decodeString(decodeChars(""));
        ss[3] = decodeString(decodeChars(""));
        ss[4] = decodeString(decodeChars(""));
        ss[5] = decodeString(decodeChars(""));
        ss[6] = decodeString(decodeChars(""));
        ss[7] = decodeString(decodeChars(""));
        ss[8] = decodeString(decodeChars(""));
        ss[9] = decodeString(decodeChars(""));
        ss[10] = decodeString(decodeChars(""));
        ss[11] = decodeString(decodeChars(""));
        ss[12] = decodeString(decodeChars(""));
        ss[13] = decodeString(decodeChars(""));
        ss[14] = decodeString(decodeChars(""));
        ss[15] = decodeString(decodeChars(""));
        ss[16] = decodeString(decodeChars(""));
        ss[17] = decodeString(decodeChars(""));
        ss[18] = decodeString(decodeChars(""));
        ss[19] = decodeString(decodeChars(""));
        ss[20] = decodeString(decodeChars(""));
        ss[21] = decodeString(decodeChars(""));
        ss[22] = decodeString(decodeChars(""));
        ss[23] = decodeString(decodeChars(""));
        ss[24] = decodeString(decodeChars(""));
        ss[25] = decodeString(decodeChars(""));
        ss[26] = decodeString(decodeChars(""));
        ss[27] = decodeString(decodeChars(""));
        ss[28] = decodeString(decodeChars(""));
        ss[29] = decodeString(decodeChars(""));
        ss[30] = decodeString(decodeChars(""));
        ss[31] = decodeString(decodeChars(""));
        ss[32] = decodeString(decodeChars(""));
        ss[33] = decodeString(decodeChars(""));
        ss[34] = decodeString(decodeChars(""));
        ss[35] = decodeString(decodeChars(""));
        ss[36] = decodeString(decodeChars(""));
        ss[37] = decodeString(decodeChars(""));
        ss[38] = decodeString(decodeChars(""));
        ss[39] = decodeString(decodeChars(""));
        ss[40] = decodeString(decodeChars(""));
        ss[41] = decodeString(decodeChars(""));
        ss[42] = decodeString(decodeChars(""));
        ss[43] = decodeString(decodeChars(""));
        ss[44] = decodeString(decodeChars(""));
        ss[45] = decodeString(decodeChars(""));
        ss[46] = decodeString(decodeChars(""));
        ss[47] = decodeString(decodeChars(""));
        ss[48] = decodeString(decodeChars(""));
        ss[49] = decodeString(decodeChars(""));
        ss[50] = decodeString(decodeChars(""));
        ss[51] = decodeString(decodeChars(""));
        ss[52] = decodeString(decodeChars(""));
        ss[53] = decodeString(decodeChars(""));
        ss[54] = decodeString(decodeChars(""));
        ss[55] = decodeString(decodeChars(""));
        ss[56] = decodeString(decodeChars(""));
        ss[57] = decodeString(decodeChars(""));
        ss[58] = decodeString(decodeChars(""));
        ss[59] = decodeString(decodeChars(""));
        ss[60] = decodeString(decodeChars(""));
        ss[61] = decodeString(decodeChars(""));
        ss[62] = decodeString(decodeChars(""));
        ss[63] = decodeString(decodeChars(""));
        ss[64] = decodeString(decodeChars(""));
        ss[65] = decodeString(decodeChars(""));
        ss[66] = decodeString(decodeChars(""));
        ss[67] = decodeString(decodeChars(""));
        ss[68] = decodeString(decodeChars(""));
        ss[69] = decodeString(decodeChars(""));
        ss[70] = decodeString(decodeChars(""));
        ss[71] = decodeString(decodeChars(""));
        ss[72] = decodeString(decodeChars(""));
        ss[73] = decodeString(decodeChars(""));
        ss[74] = decodeString(decodeChars(""));
        ss[75] = decodeString(decodeChars(""));
        ss[76] = decodeString(decodeChars(""));
        ss[77] = decodeString(decodeChars(""));
        ss[78] = decodeString(decodeChars(""));
        ss[79] = decodeString(decodeChars(""));
        ss[80] = decodeString(decodeChars(""));
        ss[81] = decodeString(decodeChars(""));
        ss[82] = decodeString(decodeChars(""));
        ss[83] = decodeString(decodeChars(""));
        ss[84] = decodeString(decodeChars(""));
        ss[85] = decodeString(decodeChars(""));
        ss[86] = decodeString(decodeChars(""));
        ss[87] = decodeString(decodeChars(""));
        ss[88] = decodeString(decodeChars(""));
        ss[89] = decodeString(decodeChars(""));
        ss[90] = decodeString(decodeChars(""));
        ss[91] = decodeString(decodeChars(""));
        ss[92] = decodeString(decodeChars(""));
        ss[93] = decodeString(decodeChars(""));
        ss[94] = decodeString(decodeChars(""));
        ss[95] = decodeString(decodeChars(""));
        ss[96] = decodeString(decodeChars(""));
        ss[97] = decodeString(decodeChars(""));
        ss[98] = decodeString(decodeChars(""));
        ss[99] = decodeString(decodeChars(""));
        ss[100] = decodeString(decodeChars(""));
        ss[101] = decodeString(decodeChars(""));
        ss[102] = decodeString(decodeChars(""));
        ss[103] = decodeString(decodeChars(""));
        ss[104] = decodeString(decodeChars(""));
        ss[105] = decodeString(decodeChars(""));
        ss[106] = decodeString(decodeChars(""));
        ss[107] = decodeString(decodeChars(""));
        ss[108] = decodeString(decodeChars(""));
        ss[109] = decodeString(decodeChars(""));
        ss[110] = decodeString(decodeChars(""));
        ss[111] = decodeString(decodeChars(""));
        ss[112] = decodeString(decodeChars(""));
        ss[113] = decodeString(decodeChars(""));
        labels = ss;
    }

    public SitePanel(AppContext settings, boolean singleSite, SessionDialog controller, int height) {
        this.controller = controller;
        this.settings = settings;
        this.singleSite = singleSite;

        this.siteProfile = settings.getSiteSettings();
        protocolLabels = new Hashtable();
        this.panelHeight = height;

        buildLayout();
    }

    private void buildLayout() {
        changeHandler = controller.getActions();
        if (settings.isUcFlag()) {
            panelWidth = settings.getClientWidth();
            if (AppContext.sharedFlag) {
                panelWidth = 500;
            }
        } else {
            panelWidth = 500;
        }

        JPanel connectionTopPanel = new JPanel();
        connectionTopPanel.setLayout(new BoxLayout(connectionTopPanel, BoxLayout.Y_AXIS));

        proxyFieldsPanel = new JPanel();
        accountPanel = new JPanel();
        topPanel = new JPanel();
        proxyPanel = new JPanel();
        flagPanel = new JPanel();

        proxyFieldsPanel.setBackground(settings.getBackgroundColor());
        accountPanel.setBackground(settings.getBackgroundColor());
        topPanel.setBackground(settings.getBackgroundColor());
        proxyPanel.setBackground(settings.getBackgroundColor());
        flagPanel.setBackground(settings.getBackgroundColor());
        connectionTopPanel.setOpaque(true);
        connectionTopPanel.setBackground(settings.getBackgroundColor());
        accountPanel.setOpaque(true);
        proxyPanel.setOpaque(true);
        proxyFieldsPanel.setOpaque(true);
        flagPanel.setOpaque(true);

        // Initialize current site to an empty site
        currentSite = new ConnectionSettings();

        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(settings.getBackgroundColor());
        mainPanel.setOpaque(true);
        layoutConstraints = new GridBagConstraints();
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        createAddressLabel();
        createAddressField();
        createPortField();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(addressLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(addressField, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 0;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(portField, layoutConstraints);

        // User label
        // User field
        userLabel = new JLabel(settings.getLocalizedText(labels[44]));
        userLabel.setForeground(settings.getRemoteColor());
        userField = new ClipboardTextField("", settings);

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 1;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(userLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 1;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(userField, layoutConstraints);

        createPathLabel();
        createPathField();
        createAnonymousBox();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(pathLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(pathField, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 2;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(anonymousBox, layoutConstraints);

        createPasswordLabel();
        createPasswordField();
        // Remember password box
        createRememberBox();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(passwordLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(passwordField, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 3;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(rememberBox, layoutConstraints);

        createProtocolLabel();
        createProtocolCombo();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 4;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(protocolLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 4;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(protocolCombo, layoutConstraints);
        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 4;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(Box.createRigidArea(new Dimension(100, protocolCombo.getPreferredSize().height / 2)), layoutConstraints);

        createSecurityLabel();
        createSecurityModeCombo();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 5;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(securityLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 5;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(securityModeCombo, layoutConstraints);

        createTimeoutFields();

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(timeoutLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(timeoutSpinner, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 6;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(keepAliveLabel, layoutConstraints);

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 7;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(retryLabel, layoutConstraints);
        layoutConstraints.gridx = 1;
        layoutConstraints.gridy = 7;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(retrySpinner, layoutConstraints);

        layoutConstraints.gridx = 2;
        layoutConstraints.gridy = 7;
        layoutConstraints.weightx = 0.15;
        mainPanel.add(maxRetryLabel, layoutConstraints);

        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 8;
        layoutConstraints.weightx = 1.0;
        mainPanel.add(resumeBox, layoutConstraints);

        // Directory for server-hash files
        createHashLabel();
        createHashFields();
        if (settings.isHashDirEnabled()) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 9;
            layoutConstraints.weightx = 0.25;
            mainPanel.add(hashLabel, layoutConstraints);
            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 9;
            layoutConstraints.weightx = 1.0;
            mainPanel.add(hashField, layoutConstraints);
            layoutConstraints.gridx = 2;
            layoutConstraints.gridy = 9;
            layoutConstraints.weightx = 0.15;
            mainPanel.add(hashBrowseButton, layoutConstraints);
        }

        createLocalDirLabel();
        createLocalDirField();
        if (settings.isLocalDirEnabled()) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 10;
            layoutConstraints.weightx = 0.15;
            mainPanel.add(localDirLabel, layoutConstraints);
            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 10;
            layoutConstraints.weightx = 1.0;
            mainPanel.add(localDirField, layoutConstraints);
        }

        createProxyAddressFields();
        if (settings.isProxyOptionEnabled()) {
            layoutConstraints.gridx = 0;
            layoutConstraints.gridy = 11;
            layoutConstraints.weightx = 0.15;
            mainPanel.add(useProxyBox, layoutConstraints);

            layoutConstraints.gridx = 1;
            layoutConstraints.gridy = 11;
            layoutConstraints.weightx = 1.0;
            mainPanel.add(proxyAddressField, layoutConstraints);

            layoutConstraints.gridx = 2;
            layoutConstraints.gridy = 11;
            layoutConstraints.weightx = 0.15;
            mainPanel.add(proxyBrowseButton, layoutConstraints);
        }
        createLoginFields();
        createAuthModeFields();
        if (settings.isAccountPanelEnabled()) {
            layoutAccountPanel();
            connectionTopPanel.add(accountPanel);
            accountPanel.setVisible(true);
        }

        if (settings.isAuthModeEnabled()) {
            layoutAuthModePanel();
            connectionTopPanel.add(proxyPanel);
            proxyPanel.setVisible(true);
        }
        createOptionFields();
        if (settings.isOptionPanelEnabled()) {
            layoutOptionPanel();
            connectionTopPanel.add(optionPanel);
            optionPanel.setVisible(true);
        }

        createLocalKeyPanel();
        if (settings.isLocalKeyEnabled()) {
            connectionTopPanel.add(localPanel);
        }
        createRemotePanel();
        connectionTopPanel.add(pathPanel);

        if (settings.isFlagPanelEnabled()) {
            createFlagPanel();
            connectionTopPanel.add(flagPanel);
            flagPanel.setVisible(true);
        }

        if (settings.isProxyEnabled()) {
            createProxyFieldsPanel();
            connectionTopPanel.add(proxyFieldsPanel);
        }
        createListeners();

        // Create Tabbed Pane for configurations
        tabs = new JTabbedPane();
        tabs.setForeground(settings.getRemoteColor());
        tabs.setBackground(settings.getBackgroundColor());

        // First configuration tab
        settingsTab = new JPanel();
        settingsTab.setBackground(settings.getBackgroundColor());
        settingsTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        settingsTab.setLayout(new BoxLayout(settingsTab, BoxLayout.Y_AXIS));
        settingsTab.setPreferredSize(new Dimension(panelWidth, panelHeight - 40));
        mainPanel.setPreferredSize(new Dimension(settingsTab.getPreferredSize().width, 310));
        settingsTab.add(mainPanel);

        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        topPanel.setBackground(settings.getBackgroundColor());
        defaultBox = new JCheckBox(settings.getLocalizedText(labels[45]));
        defaultBox.addItemListener(changeHandler);
        defaultBox.setBackground(settings.getBackgroundColor());
        defaultBox.addActionListener(new CheckboxTextFieldListener(this));
        topPanel.add(defaultBox);
        settingsTab.add(topPanel);
        topPanel.setVisible(settings.isDefaultOptionVisible());
        defaultBox.setSelected(settings.isDefaultSelected());

        updatePasswordEnabled(true);
        settingsTab.add(Box.createRigidArea(new Dimension(panelWidth, remainingSettingsHeight())));
        int tabCount = 0;
        tabs.addTab(null, settingsTab);
        JLabel tabLabel;
        tabLabel = new JLabel(settings.getLocalizedText(labels[46]));
        tabLabel.setForeground(settings.getRemoteColor());
        tabLabel.setPreferredSize(new Dimension(100, 18));
        tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabs.setTabComponentAt(tabCount++, tabLabel);

        // Second tab
        connectionTab = new JPanel();
        connectionTab.setBackground(settings.getBackgroundColor());
        connectionTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        connectionTab.setLayout(new BoxLayout(connectionTab, BoxLayout.Y_AXIS));
        connectionTab.setPreferredSize(new Dimension(panelWidth, panelHeight - 40));
        connectionTab.add(connectionTopPanel);
        connectionTab.add(Box.createRigidArea(new Dimension(panelWidth, remainingConnectionHeight())));
        if (settings.isConnectionTabEnabled()) {
            tabs.addTab(null, connectionTab);
            tabLabel = new JLabel(settings.getLocalizedText(labels[49]));
            tabLabel.setForeground(settings.getRemoteColor());
            tabLabel.setPreferredSize(new Dimension(100, 18));
            tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
            tabs.setTabComponentAt(tabCount++, tabLabel);
        }
        // Third tab
        if (settings.isAdvancedTabEnabled()) {
            advancedPanel = new SiteAdvancedPanel(settings, controller, panelHeight);
            tabs.addTab(null, advancedPanel);
            advancedLabel = new JLabel(settings.getLocalizedText(labels[48]));
            advancedLabel.setForeground(settings.getRemoteColor());
            advancedLabel.setPreferredSize(new Dimension(100, 18));
            advancedLabel.setHorizontalAlignment(SwingConstants.CENTER);
            tabs.setTabComponentAt(tabCount++, advancedLabel);
        }
        createKeyPanel();
        keyTab = new JPanel();
        keyTab.setBackground(settings.getBackgroundColor());
        keyTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        keyTab.setLayout(new BoxLayout(keyTab, BoxLayout.Y_AXIS));
        keyTab.setPreferredSize(keyTab.getPreferredSize());
        keyTab.add(keyPanel);
        keyTab.add(Box.createRigidArea(new Dimension(panelWidth, remainingKeyHeight())));
        if (settings.isKeyTabEnabled()) {
            tabs.addTab(null, keyTab);

            tabLabel = new JLabel(settings.getLocalizedText(labels[47]));
            tabLabel.setForeground(settings.getRemoteColor());
            tabLabel.setPreferredSize(new Dimension(100, 18));
            tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
            tabs.setTabComponentAt(tabCount, tabLabel);
        }
        this.add(tabs, labels[43]);

        selectProtocol(settings.getSiteSettings().getProtocol());
        updateProtocol();
        createBorders();
    }

    private int remainingKeyHeight() {
        return panelHeight - keyTab.getPreferredSize().height;
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeSelectionListener;
    }

    public Activatable getTreeMouseListener() {
        return treeMouseListener;
    }

    private void createLocalKeyPanel() {
        localPanel = new JPanel();
        localPanel.setBackground(settings.getBackgroundColor());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        localPanel.setLayout(layout);
        FileBrowseListener fileListener = new FileBrowseListener(this, null);
        localEnableBox = new JCheckBox(settings.getLocalizedText(labels[42]));

        localEnableBox.setForeground(settings.getRemoteColor());
        localEnableBox.setForeground(settings.getRemoteColor());
        localEnableBox.setBackground(settings.getBackgroundColor());
        localEnableBox.setActionCommand(labels[41]);
        localEnableBox.setSelected(settings.isLocalKeyEnabled());
        localEnableBox.addActionListener(fileListener);
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        localPanel.add(localEnableBox, constraints);
        localPathLabel = new JLabel(" " + settings.getLocalizedText(labels[37]));
        localPathLabel.setForeground(settings.getRemoteColor());
        // Enabled based on initial box state
        localPathLabel.setEnabled(localEnableBox.isSelected());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        localPanel.add(localPathLabel, constraints);
        localChooser = new JFileChooser();
        localChooser.setBackground(settings.getBackgroundColor());
        localPathField = new JTextField();
        localPathField.setEnabled(localPathLabel.isEnabled());
        localPathField.setText(settings.getLocalKeyPath());
        localPathField.getDocument().addDocumentListener(changeHandler);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.8;
        localPanel.add(localPathField, constraints);
        // Browse button
        localBrowseButton = new JButton(settings.getLocalizedText(labels[40]));
        localBrowseButton.setForeground(settings.getButtonForeground());
        localBrowseButton.setBackground(settings.getButtonBackground());
        localBrowseButton.setActionCommand(labels[39]);
        localBrowseButton.setEnabled(localPathField.isEnabled());
        localBrowseButton.addActionListener(fileListener);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        localPanel.add(localBrowseButton, constraints);
        localPassLabel = new JLabel(" " + settings.getLocalizedText(labels[38]));
        localPassLabel.setForeground(settings.getRemoteColor());
        localPassLabel.setEnabled(localBrowseButton.isEnabled());
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.1;
        localPanel.add(localPassLabel, constraints);
        // password field
        localPassField = new JPasswordField();
        localPassField.getDocument().addDocumentListener(changeHandler);
        localPassField.setEnabled(localPassLabel.isEnabled());
        if (settings.getLocalKeyPassword() != null)
            localPassField.setText(settings.getLocalKeyPassword());
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.9;
        localPanel.add(localPassField, constraints);
    }

    private void createKeyPanel() {
        keyPanel = new JPanel();
        keyPanel.setBackground(settings.getBackgroundColor());
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        keyPanel.setLayout(layout);
        KeyFileBrowseListener fileListener = new KeyFileBrowseListener(this, null);
        keyEnabledBox = new JCheckBox(settings.getLocalizedText(labels[91]));
        keyEnabledBox.addItemListener(changeHandler);
        keyEnabledBox.setForeground(settings.getRemoteColor());
        keyEnabledBox.setBackground(settings.getBackgroundColor());
        keyEnabledBox.addActionListener(fileListener);
        keyEnabledBox.setActionCommand(labels[86]);
        keyEnabledBox.setSelected(settings.isKeyEnabled());
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        keyPanel.add(keyEnabledBox, constraints);
        certNameLabel = new JLabel(" " + settings.getLocalizedText(labels[88]));
        // Enabled based on initial box state
        certNameLabel.setEnabled(keyEnabledBox.isSelected());
        certNameLabel.setForeground(settings.getRemoteColor());
        certNameField = new JTextField();
        certNameField.getDocument().addDocumentListener(changeHandler);
        certNameField.setEnabled(certNameLabel.isEnabled());
        if (settings.getCertificateName() != null)
            certNameField.setText(settings.getCertificateName());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        keyPanel.add(certNameLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.9;
        keyPanel.add(certNameField, constraints);
        keyPathLabel = new JLabel(" " + settings.getLocalizedText(labels[89]));
        keyPathLabel.setEnabled(keyEnabledBox.isSelected());
        keyPathLabel.setForeground(settings.getRemoteColor());
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.1;
        keyPanel.add(keyPathLabel, constraints);
        keyChooser = new JFileChooser();
        keyChooser.setBackground(settings.getBackgroundColor());
        keyBrowseButton = new JButton(settings.getLocalizedText(labels[84]));
        keyBrowseButton.setForeground(settings.getButtonForeground());
        keyBrowseButton.setBackground(settings.getButtonBackground());
        keyBrowseButton.setEnabled(keyPathLabel.isEnabled());
        keyBrowseButton.setActionCommand(labels[87]);
        keyBrowseButton.addActionListener(fileListener);
        keyPathField = new JTextField();
        keyPathField.getDocument().addDocumentListener(changeHandler);
        keyPathField.setEnabled(keyPathLabel.isEnabled());
        if (settings.getKeyPath() != null)
            keyPathField.setText(settings.getKeyPath());

        keyPassLabel = new JLabel(" " + settings.getLocalizedText(labels[93]));
        keyPassLabel.setEnabled(keyPathLabel.isEnabled());
        keyPassLabel.setForeground(settings.getRemoteColor());
        // password field
        keyPassField = new JPasswordField();
        keyPassField.getDocument().addDocumentListener(changeHandler);
        keyPassField.setEnabled(keyPathLabel.isEnabled());

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.8;
        keyPanel.add(keyPathField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.15;
        keyPanel.add(keyBrowseButton, constraints);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 0.1;
        keyPanel.add(keyPassLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 0.8;
        keyPanel.add(keyPassField, constraints);
        if (settings.getKeyPassword() != null)
            keyPassField.setText(settings.getKeyPassword());

        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 0.1;
        keyPanel.add(Box.createRigidArea(new Dimension(keyBrowseButton.getPreferredSize().width, 2)), constraints);

        certLabel = new JLabel(" " + settings.getLocalizedText(labels[85]));
        certLabel.setEnabled(keyEnabledBox.isSelected());
        certLabel.setForeground(settings.getRemoteColor());
        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 0.1;
        keyPanel.add(certLabel, constraints);
        certChooser = new JFileChooser();
        certBrowseButton = new JButton(settings.getLocalizedText(labels[94]));
        certBrowseButton.setForeground(settings.getButtonForeground());
        certBrowseButton.setBackground(settings.getButtonBackground());
        certBrowseButton.setEnabled(certLabel.isEnabled());
        certBrowseButton.setActionCommand(labels[92]);
        certBrowseButton.addActionListener(fileListener);
        certPathField = new JTextField();
        certPathField.getDocument().addDocumentListener(changeHandler);
        certPathField.setEnabled(certLabel.isEnabled());
        if (settings.getCertificatePath() != null)
            certPathField.setText(settings.getCertificatePath());
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weightx = 0.8;
        keyPanel.add(certPathField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 4;
        constraints.weightx = 0.1;
        keyPanel.add(certBrowseButton, constraints);

        keyAgentBox = new JCheckBox(settings.getLocalizedText(labels[90]));
        keyAgentBox.addItemListener(changeHandler);
        keyAgentBox.setBackground(settings.getBackgroundColor());
        keyAgentBox.setEnabled(keyEnabledBox.isSelected());
        keyAgentBox.setForeground(settings.getRemoteColor());
        if (keyAgentBox.isEnabled())
            keyAgentBox.setSelected(settings.isKeyAgentSelected());
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weightx = 0.1;
        keyPanel.add(keyAgentBox, constraints);
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.gridwidth = 2;
        keyPanel.add(Box.createRigidArea(new Dimension(keyPassField.getPreferredSize().width + keyBrowseButton.getPreferredSize().width, 10)));
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        if (source instanceof JCheckBox) {
            if (source == anonymousBox && anonymousBox.isSelected()) {
                // Fill anonymous access values
                pathField.setText(labels[58]);
                passwordField.setText(labels[59]);
            }
        } else if (source instanceof JComboBox) {
            updateProtocol();
            updateAccountPanel();
            settingsTab.removeAll();
            settingsTab.add(mainPanel);
            settingsTab.add(topPanel);
            settingsTab.add(Box.createRigidArea(new Dimension(settingsTab.getPreferredSize().width, remainingSettingsHeight())));
        }
    }

    private int remainingConnectionHeight() {
        int newheight = 0;
        String dataTransfer = this.settings.getSessionConfig().getProtocol();

        if (settings.isProxyEnabled()) {
            newheight += this.proxyFieldsPanel.getPreferredSize().height;
        }
        if (settings.isAccountPanelEnabled() && dataTransfer.equals(labels[10])) {
            newheight += this.accountPanel.getPreferredSize().height;
        }

        if (settings.isAuthModeEnabled() && (dataTransfer.equals(labels[18]) || dataTransfer.equals(labels[15]) || dataTransfer.equals(labels[13]))) {
            newheight += this.proxyPanel.getPreferredSize().height;
        }
        if (settings.isFlagPanelEnabled() && dataTransfer.contains(labels[110])) {
            newheight += this.flagPanel.getPreferredSize().height;
        }
        return this.panelHeight - newheight;
    }

    private int remainingSettingsHeight() {
        int newheight = 0;
        if (addressField.isVisible()) {
            newheight += addressField.getPreferredSize().height;
        }
        if (pathField.isVisible()) {
            newheight += pathField.getPreferredSize().height;
        }
        if (passwordField.isVisible()) {
            newheight += passwordField.getPreferredSize().height;
        }
        if (protocolCombo.isVisible()) {
            newheight += protocolCombo.getPreferredSize().height;
        }
        if (securityModeCombo.isVisible()) {
            newheight += securityModeCombo.getPreferredSize().height;
        }
        if (timeoutSpinner.isVisible()) {
            newheight += timeoutSpinner.getPreferredSize().height;
        }
        if (retrySpinner.isVisible()) {
            newheight += retrySpinner.getPreferredSize().height;
        }
        if (resumeBox.isVisible()) {
            newheight += resumeBox.getPreferredSize().height;
        }

        if (hashField.isVisible()) {
            newheight += hashField.getPreferredSize().height;
        }
        if (localDirField.isVisible()) {
            newheight += localDirField.getPreferredSize().height;
        }
        if (proxyAddressField.isVisible()) {
            newheight += proxyAddressField.getPreferredSize().height;
        }
        if (topPanel.isVisible()) {
            newheight += topPanel.getPreferredSize().height;
        }
        return panelHeight - newheight;
    }

    private void createLoginFields() {
        ChangeTracker listener = this.controller.getActions();
        loginField = new JTextField();
        loginField.getDocument().addDocumentListener(listener);
        loginPasswordField = new JPasswordField();
        loginPasswordField.getDocument().addDocumentListener(listener);
        loginLabel = new JLabel(settings.getLocalizedText(labels[64]));
        loginLabel.setForeground(settings.getRemoteColor());
        loginPasswordLabel = new JLabel(settings.getLocalizedText(labels[62]));
        loginPasswordLabel.setForeground(settings.getRemoteColor());
        loginButton = new JButton(settings.getLocalizedText(labels[56]));
        loginButton.setForeground(settings.getButtonForeground());
        loginButton.setBackground(settings.getButtonBackground());
        loginButton.addActionListener(new BrowseAction(this));
        SelectionStateListener selectionListener = new SelectionStateListener(this, null);

        publicKeyBox = new JCheckBox(settings.getLocalizedText(labels[60]));
        publicKeyBox.addItemListener(listener);
        publicKeyBox.setBackground(settings.getBackgroundColor());
        publicKeyBox.setForeground(settings.getRemoteColor());

        keyFileBox = new JCheckBox(settings.getLocalizedText(labels[61]));
        keyFileBox.addItemListener(listener);
        keyFileBox.setBackground(settings.getBackgroundColor());
        keyFileBox.setForeground(settings.getRemoteColor());

        keyboardBox = new JCheckBox(settings.getLocalizedText(labels[63]));
        keyboardBox.addItemListener(listener);
        keyboardBox.setBackground(settings.getBackgroundColor());
        keyboardBox.setForeground(settings.getRemoteColor());
        keyFileBox.addActionListener(selectionListener);
        // Set padding sizes
        loginField.setPreferredSize(new Dimension(180, 22));
        loginPasswordField.setPreferredSize(new Dimension(180, 22));
        loginPasswordLabel.setPreferredSize(new Dimension(loginLabel.getPreferredSize().width, loginPasswordLabel.getPreferredSize().height));
        clearAccountFields();
        setAccountEnabled(false);
    }

    private void setLoginEnabled(boolean enabled) {
        loginButton.setEnabled(enabled);
        loginField.setEnabled(enabled);
        loginPasswordField.setEnabled(enabled);
    }

    private void createAuthModeFields() {
        authModeCombo = new JComboBox(new String[]{labels[105], labels[107], labels[106]});
        authModeCombo.addItemListener(changeHandler);

        authModeLabel = new JLabel(settings.getLocalizedText(labels[108]));
        authModeLabel.setForeground(settings.getRemoteColor());
        authModeLabel.setBackground(settings.getBackgroundColor());
    }

    private void createOptionFields() {
        optionPanel = new JPanel();
        optionPanel.setBackground(settings.getBackgroundColor());
        utf8Box = new JCheckBox(settings.getLocalizedText(labels[97]));
        utf8Box.addItemListener(changeHandler);
        utf8Box.setBackground(settings.getBackgroundColor());
        utf8Box.setForeground(settings.getRemoteColor());

        compressBox = new JCheckBox(settings.getLocalizedText(labels[96]));
        compressBox.addItemListener(changeHandler);
        compressBox.setBackground(settings.getBackgroundColor());
        compressBox.setForeground(settings.getRemoteColor());
    }

    private void layoutAuthModePanel() {
        proxyPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.weightx = 0.14;
        constraints.gridx = 0;
        constraints.gridy = 0;
        proxyPanel.add(authModeLabel, constraints);

        constraints.weightx = 0.86;
        constraints.gridx = 1;
        constraints.gridy = 0;
        proxyPanel.add(authModeCombo, constraints);
    }

    private void layoutOptionPanel() {
        optionPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        optionPanel.add(utf8Box, constraints);

        constraints.weightx = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        optionPanel.add(compressBox, constraints);
    }

    private void createFlagPanel() {
        this.flagPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.flagPanel.setBackground(settings.getBackgroundColor());
        this.flagBox = new JCheckBox(settings.getLocalizedText(labels[112]));
        flagBox.addItemListener(changeHandler);
        flagBox.setBackground(settings.getBackgroundColor());

        this.flagPanel.add(flagBox);
    }

    private void layoutAccountPanel() {
        accountPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.weightx = 0.5;
        constraints.gridx = 0;
        constraints.gridy = 0;
        accountPanel.add(publicKeyBox, constraints);

        constraints.weightx = 0.5;
        constraints.gridx = 1;
        constraints.gridy = 0;
        accountPanel.add(keyboardBox, constraints);

        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 2;
        accountPanel.add(keyFileBox, constraints);

        JPanel aPanel = new JPanel();
        aPanel.setBackground(settings.getBackgroundColor());
        aPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        aPanel.setOpaque(true);
        aPanel.add(loginLabel);
        aPanel.add(loginField);
        aPanel.add(loginButton);

        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.gridwidth = 2;
        accountPanel.add(aPanel, constraints);

        aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aPanel.setBackground(settings.getBackgroundColor());
        aPanel.setOpaque(true);
        aPanel.add(loginPasswordLabel);
        aPanel.add(loginPasswordField);

        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = 3;
        accountPanel.add(aPanel, constraints);
    }

    private void createProxyFieldsPanel() {
        proxyFieldsPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.weightx = 0.12;
        constraints.gridx = 0;
        constraints.gridy = 1;
        hostLabel = new JLabel(settings.getLocalizedText(labels[98]));
        hostLabel.setForeground(settings.getRemoteColor());
        proxyFieldsPanel.add(hostLabel, constraints);

        constraints.weightx = 0.53;
        constraints.gridx = 1;
        constraints.gridy = 1;
        proxyHostField = new ClipboardTextField(siteProfile.getProxyHost(), settings);
        proxyHostField.setEnabled(siteProfile.isProxyEnabled());
        proxyFieldsPanel.add(proxyHostField, constraints);

        constraints.weightx = 0.35;
        constraints.gridx = 2;
        constraints.gridy = 1;

        proxyPortField = new JTextField(siteProfile.getProxyPort() + "", 4);
        proxyPortField.getDocument().addDocumentListener(changeHandler);
        proxyPortField.setEnabled(siteProfile.isProxyEnabled());
        proxyFieldsPanel.add(proxyPortField, constraints);

        portLabel = new JLabel(settings.getLocalizedText(labels[104]));
        portLabel.setForeground(settings.getRemoteColor());

        constraints.weightx = 0.15;
        constraints.gridx = 0;
        constraints.gridy = 2;
        proxyFieldsPanel.add(portLabel, constraints);

        String[] proxyArray = {labels[50], labels[101], labels[100]};
        proxyTypeCombo = new JComboBox(proxyArray);
        proxyTypeCombo.addItemListener(changeHandler);
        String proxyF = siteProfile.getProxyType();
        if (proxyF != null && !proxyF.equals(""))
            proxyTypeCombo.setSelectedItem(proxyF);

        constraints.weightx = 0.85;
        constraints.gridx = 1;
        constraints.gridy = 2;
        proxyFieldsPanel.add(proxyTypeCombo, constraints);
        // User name
        proxyUserLabel = new JLabel(settings.getLocalizedText(labels[99]));
        proxyUserLabel.setForeground(settings.getRemoteColor());

        constraints.weightx = 0.15;
        constraints.gridx = 0;
        constraints.gridy = 3;
        proxyFieldsPanel.add(proxyUserLabel, constraints);

        proxyUserField = new ClipboardTextField("", settings);

        constraints.weightx = 0.85;
        constraints.gridx = 1;
        constraints.gridy = 3;
        proxyFieldsPanel.add(proxyUserField, constraints);
        // Password
        proxyPasswordLabel = new JLabel(settings.getLocalizedText(labels[103]));
        proxyPasswordLabel.setForeground(settings.getRemoteColor());

        constraints.weightx = 0.15;
        constraints.gridx = 0;
        constraints.gridy = 4;
        proxyFieldsPanel.add(proxyPasswordLabel, constraints);

        proxyPasswordField = new ClipboardPasswordField("", settings);

        constraints.weightx = 0.85;
        constraints.gridx = 1;
        constraints.gridy = 4;
        proxyFieldsPanel.add(proxyPasswordField, constraints);
        proxyPathLabel = new JLabel(settings.getLocalizedText(labels[102]));
        proxyPathLabel.setForeground(settings.getRemoteColor());

        constraints.weightx = 0.15;
        constraints.gridx = 0;
        constraints.gridy = 5;
        proxyFieldsPanel.add(proxyPathLabel, constraints);

        proxyPathField = new JTextField();
        proxyPathField.getDocument().addDocumentListener(changeHandler);

        constraints.weightx = 0.85;
        constraints.gridx = 1;
        constraints.gridy = 5;
        proxyFieldsPanel.add(proxyPathField, constraints);

        updateProxyFields();
    }

    private void updateProxyPathVisibility() {
        if (settings.isProxyEnabled()) {
            if (protocolCombo.getSelectedItem().equals(labels[30]) || protocolCombo.getSelectedItem().equals(labels[17])) {
                proxyPathLabel.setVisible(true);
                proxyPathField.setVisible(true);
                if (!AppContext.sharedFlag) {
                    return;
                }
            }
            proxyPathLabel.setVisible(false);
            proxyPathField.setVisible(false);
        }
    }

    private void createListeners() {
        treeSelectionListener = new TreeSelectionAction(this);
        treeMouseListener = new ClearStateCallback(this);
        if (settings.isProxyEnabled()) {
            proxyTypeCombo.addItemListener(new ItemStateHandler(this));
        }
    }

    private void createProxyAddressFields() {
        useProxyBox = new JCheckBox(settings.getLocalizedText(labels[57]), settings.isUseProxy());
        useProxyBox.addItemListener(changeHandler);
        useProxyBox.setBackground(settings.getBackgroundColor());
        useProxyBox.setForeground(settings.getRemoteColor());
        useProxyBox.addActionListener(new EnableToggleListener(this));
        proxyAddressField = new JTextField();
        proxyAddressField.getDocument().addDocumentListener(changeHandler);
        proxyBrowseButton = new JButton(settings.getLocalizedText(labels[56]));
        proxyBrowseButton.setForeground(settings.getButtonForeground());
        proxyBrowseButton.setBackground(settings.getButtonBackground());
        proxyAddressField.setEnabled(settings.isUseProxy());
        proxyBrowseButton.setEnabled(settings.isUseProxy());
        proxyAddressField.setText(settings.getSessionConfig().getProxyAddress());
        proxyBrowseButton.addActionListener(new ProxyBrowseAction(this));
    }

    private void createLocalDirLabel() {
        localDirLabel = new JLabel(settings.getLocalizedText(labels[65]));
        localDirLabel.setForeground(settings.getRemoteColor());
    }

    private void createLocalDirField() {
        localDirField = new JTextField(siteProfile.getLocalDirectory());
        localDirField.getDocument().addDocumentListener(changeHandler);
    }

    private void createHashLabel() {
        hashLabel = new JLabel(settings.getLocalizedText(labels[111]));
        hashLabel.setForeground(settings.getRemoteColor());
    }

    private void createHashFields() {
        hashField = new JTextField(siteProfile.getHashDirectory());
        hashField.getDocument().addDocumentListener(changeHandler);
        hashBrowseButton = new JButton(settings.getLocalizedText(labels[36]));
        hashBrowseButton.setForeground(settings.getButtonForeground());
        hashBrowseButton.setBackground(settings.getButtonBackground());
        hashBrowseButton.addActionListener(new FileChooserListener(this));
    }

    private void createPasswordLabel() {
        passwordLabel = new JLabel(settings.getLocalizedText(labels[29]));
        passwordLabel.setForeground(settings.getRemoteColor());
        passwordLabel.setVisible(settings.isPasswordVisible());
    }

    private void createPasswordField() {
        passwordField = new ClipboardPasswordField(siteProfile.getPassword(), settings);
        passwordField.getDocument().addDocumentListener(changeHandler);
        passwordField.setEchoChar('*');
        passwordField.setVisible(settings.isPasswordVisible());
    }

    private void createRememberBox() {
        rememberBox = new JCheckBox(settings.getLocalizedText(labels[95]), siteProfile.isRememberPassword());
        rememberBox.addItemListener(changeHandler);
        rememberBox.setBackground(settings.getBackgroundColor());
        rememberBox.setForeground(settings.getRemoteColor());
        rememberBox.setFont(new Font(labels[80], Font.PLAIN, 10));
        rememberBox.setEnabled(settings.isRememberEnabled());
        rememberBox.setVisible(settings.isRememberVisible());
    }

    private void createPathLabel() {
        pathLabel = new JLabel(settings.getLocalizedText(labels[7]));
        pathLabel.setForeground(settings.getRemoteColor());
        pathLabel.setVisible(settings.isPathVisible());
    }

    private void createPathField() {
        pathField = new ClipboardTextField(siteProfile.getUserName() + (siteProfile.getUserSuffix().equals("") ? "" : "" + siteProfile.getUserSuffix()), settings);
        this.pathField.setVisible(settings.isPathVisible());

        pathField.addFocusListener(new FieldFocusListener(this));
    }

    private void createAnonymousBox() {
        anonymousBox = new JCheckBox(settings.getLocalizedText(labels[79]));
        anonymousBox.addItemListener(changeHandler);
        anonymousBox.setBackground(settings.getBackgroundColor());
        anonymousBox.setForeground(settings.getRemoteColor());
        anonymousBox.setFont(new Font(labels[80], Font.PLAIN, 10));
        if (siteProfile.getUserName() != null && siteProfile.getUserName().equalsIgnoreCase(labels[58])) {
            anonymousBox.setSelected(true);
        }
        // Add the item listener to check the state
        anonymousBox.addItemListener(this);

        anonymousBox.setEnabled(settings.isAnonymousEnabled());
        anonymousBox.setVisible(settings.isAnonymousVisible());
    }

    private void createPortField() {
        portField = new JTextField(siteProfile.getPort() + "", 4);
        portField.getDocument().addDocumentListener(changeHandler);
        portField.setEnabled(settings.isAddressEditable());
        portField.setVisible(settings.isPortVisible());
    }

    private void createAddressLabel() {
        addressLabel = new JLabel(settings.getLocalizedText(labels[83]));
        addressLabel.setForeground(settings.getRemoteColor());
        addressLabel.setVisible(settings.isAddressVisible());
        addressLabel.setEnabled(settings.isAddressEditable());
    }

    private void createAddressField() {
        addressField = new ClipboardTextField(siteProfile.getHost(), settings);
        addressField.setEnabled(settings.isAddressEditable());
        addressField.setVisible(settings.isAddressVisible());
    }

    private void createSecurityLabel() {
        securityLabel = new JLabel(settings.getLocalizedText(labels[0]));
        securityLabel.setForeground(settings.getRemoteColor());
        securityLabel.setVisible(settings.isSecurityOptionsEnabled());
    }

    private void createTimeoutFields() {
        timeoutLabel = new JLabel(settings.getLocalizedText(labels[54]));
        timeoutLabel.setForeground(settings.getRemoteColor());
        timeoutLabel.setVisible(settings.isSecurityOptionsEnabled());
        timeoutSpinner = new LongSpinner(1L, 100000000L, 10L);
        timeoutSpinner.addChangeListener(changeHandler);

        timeoutSpinner.setVisible(settings.isSecurityOptionsEnabled());
        timeoutSpinner.setLongValue(settings.getTimeout() / timeoutMillis);
        keepAliveLabel = new JLabel(settings.getLocalizedText(labels[52]));
        keepAliveLabel.setForeground(settings.getRemoteColor());
        keepAliveLabel.setVisible(settings.isSecurityOptionsEnabled());

        retryLabel = new JLabel(settings.getLocalizedText(labels[53]));
        retryLabel.setForeground(settings.getRemoteColor());
        retryLabel.setVisible(settings.isSecurityOptionsEnabled());
        retrySpinner = new LongSpinner(1L, 100000000L, 10L);
        retrySpinner.addChangeListener(changeHandler);
        retrySpinner.setVisible(settings.isSecurityOptionsEnabled());
        retrySpinner.setLongValue(settings.getRetryInterval() / timeoutMillis);
        maxRetryLabel = new JLabel(settings.getLocalizedText(labels[55]));
        maxRetryLabel.setForeground(settings.getRemoteColor());
        maxRetryLabel.setVisible(settings.isSecurityOptionsEnabled());
        resumeBox = new JCheckBox(settings.getLocalizedText(labels[51]));
        resumeBox.addItemListener(changeHandler);
        resumeBox.setBackground(settings.getBackgroundColor());
        resumeBox.setForeground(settings.getRemoteColor());
        resumeBox.setVisible(settings.isSecurityOptionsEnabled());
        resumeBox.setSelected(settings.isResumeEnabled());
    }

    private void createRemotePanel() {
        pathPanel = new JPanel();
        pathPanel.setBackground(settings.getBackgroundColor());
        pathPanel.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        enableBox = new JCheckBox(settings.getLocalizedText(labels[32]));
        enableBox.addItemListener(changeHandler);
        enableBox.setBackground(settings.getBackgroundColor());
        JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aPanel.setBackground(settings.getBackgroundColor());
        aPanel.add(enableBox);
        enableBox.addActionListener(new CheckBoxToggleListener(this));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.gridwidth = 3;

        pathPanel.add(aPanel, constraints);

        remoteDirField = new JTextField();
        remoteDirField.getDocument().addDocumentListener(changeHandler);

        remoteDirLabel = new JLabel(settings.getLocalizedText(labels[35]));
        remoteDirLabel.setBackground(settings.getBackgroundColor());
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.1;
        pathPanel.add(remoteDirLabel, constraints);

        maxSizeLabel = new JLabel(settings.getLocalizedText(labels[34]));
        maxSizeLabel.setBackground(settings.getBackgroundColor());
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.9;
        constraints.gridwidth = 2;

        pathPanel.add(remoteDirField, constraints);

        remoteDirField.setText(StringListUtil.split(settings.getRemoteDirectories()));

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.1;
        constraints.gridwidth = 1;
        pathPanel.add(maxSizeLabel, constraints);

        maxSizeSpinner = new LongSpinner(0L, Long.MAX_VALUE, 1L);
        maxSizeSpinner.addChangeListener(changeHandler);

        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 0.45;
        pathPanel.add(maxSizeSpinner, constraints);
        maxSizeSpinner.setLongValue(settings.getMaxFileSize().longValue());

        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.45;
        JLabel aLabel = new JLabel(settings.getLocalizedText(labels[33]));
        pathPanel.add(aLabel, constraints);
    }

    private void createProtocolLabel() {
        protocolLabel = new JLabel(settings.getLocalizedText(labels[109]));
        protocolLabel.setForeground(settings.getRemoteColor());
    }

    // Pairs each configured protocol token with its display label
    private Vector<String[]> getProtocolEntries() {
        boolean asd = AppContext.sharedFlag;
        Vector<String[]> vectorList = new Vector<String[]>();
        StringTokenizer tokenizStr = new StringTokenizer(settings.getProtocols(), "");
        while (tokenizStr.hasMoreElements()) {
            String tokenNext = tokenizStr.nextToken();
            match: {
                if (tokenNext.equals(labels[18])) {
                    vectorList.add(new String[]{labels[25], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[10])) {
                    vectorList.add(new String[]{labels[4], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[15])) {
                    vectorList.add(new String[]{labels[21], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[13])) {
                    vectorList.add(new String[]{labels[9], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[76])) {
                    vectorList.add(new String[]{labels[19], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[11])) {
                    vectorList.add(new String[]{labels[27], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[31])) {
                    vectorList.add(new String[]{labels[30], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[12])) {
                    vectorList.add(new String[]{labels[17], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[78])) {
                    vectorList.add(new String[]{labels[20], tokenNext});
                    if (!asd)
                        break match;
                }
                if (tokenNext.equals(labels[77]))
                    vectorList.add(new String[]{labels[2], tokenNext});
            }
            if (asd)
                break;
        }

        return vectorList;
    }

    private void createProtocolCombo() {
        boolean asd = AppContext.sharedFlag;
        Vector protocolVector = getProtocolEntries();
        Vector<String> allProtocols = new Vector<String>();
        int index = 0;
        while (index < protocolVector.size()) {
            String[] eachProtocol = (String[]) protocolVector.get(index);
            protocolLabels.put(eachProtocol[0], eachProtocol[1]);
            allProtocols.add(eachProtocol[0]);
            ++index;
            if (asd)
                break;
        }
        if (!settings.isSecurityOptionsEnabled())
            allProtocols.remove(labels[27]);
        protocolCombo = new JComboBox(allProtocols.toArray());
        protocolCombo.addItemListener(changeHandler);

        protocolCombo.setVisible(settings.isProtocolVisible());
        protocolCombo.addItemListener(this);
        protocolCombo.setEnabled(settings.isProtocolEditable());
        protocolLabel.setEnabled(settings.isProtocolEditable());
        protocolLabel.setVisible(settings.isProtocolVisible());
    }

    private void createBorders() {
        TitledBorder defaultBorder = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[67]));
        defaultBorder.setTitleColor(settings.getRemoteColor());
        topPanel.setBorder(defaultBorder);

        TitledBorder border = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[68]));
        border.setTitleColor(settings.getRemoteColor());
        mainPanel.setBorder(border);

        border = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[75]));
        border.setTitleColor(settings.getRemoteColor());
        accountPanel.setBorder(border);

        TitledBorder proxyAuthBorder = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[71]));
        proxyAuthBorder.setTitleColor(settings.getRemoteColor());
        proxyPanel.setBorder(proxyAuthBorder);

        TitledBorder proxyBorder = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[72]));
        proxyBorder.setTitleColor(settings.getRemoteColor());
        proxyFieldsPanel.setBorder(proxyBorder);

        TitledBorder gatewayBorder = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[70]));
        gatewayBorder.setTitleColor(settings.getRemoteColor());
        flagPanel.setBorder(gatewayBorder);

        TitledBorder dataBorder = BorderFactory.createTitledBorder(labels[66]);
        dataBorder.setTitleColor(settings.getRemoteColor());
        optionPanel.setBorder(dataBorder);

        TitledBorder keyBorder = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[69]));
        keyBorder.setTitleColor(settings.getRemoteColor());
        keyPanel.setBorder(keyBorder);

        border = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[73]));
        border.setTitleColor(settings.getRemoteColor());
        pathPanel.setBorder(border);

        border = BorderFactory.createTitledBorder(settings.getLocalizedText(labels[74]));
        border.setTitleColor(settings.getRemoteColor());
        localPanel.setBorder(border);
    }

    final void updateProxyFields() {
        if (proxyTypeCombo.getSelectedItem().equals(labels[50])) {
            proxyHostField.setEnabled(false);
            proxyPortField.setEnabled(false);
            proxyUserField.setEnabled(false);
            proxyPasswordField.setEnabled(false);
            proxyPathField.setEnabled(false);
            clearProxyFields();
            if (currentSite == null) {
                return;
            }
            currentSite.setProxyEnabled(false);
            if (!AppContext.sharedFlag) {
                return;
            }
        }
        proxyHostField.setEnabled(true);
        proxyPortField.setEnabled(true);
        proxyUserField.setEnabled(true);
        proxyPasswordField.setEnabled(true);
        proxyPathField.setEnabled(true);

        if (settings.isProxyEnabled()) {
            String sel = (String) proxyTypeCombo.getSelectedItem();
            if (siteProfile.getProxyType() == null || siteProfile.getProxyType().equals("") || sel.equals(siteProfile.getProxyType())) {
                proxyHostField.setText(siteProfile.getProxyHost());
                proxyPortField.setText(Integer.toString(siteProfile.getProxyPort()));
                proxyUserField.setText(siteProfile.getProxyUser());
                proxyPasswordField.setText(siteProfile.getProxyPassword());
                proxyPathField.setText(siteProfile.getProxyPath());
                if (currentSite != null) {
                    currentSite.setProxyEnabled(true);
                }
            }
        }
    }

    private void selectProtocol(String proto) {
        boolean asd = AppContext.sharedFlag;
        Enumeration refs = protocolLabels.keys();
        while (refs.hasMoreElements()) {
            String key = (String) refs.nextElement();
            if (((String) protocolLabels.get(key)).equals(proto)) {
                protocolCombo.setSelectedItem(key);
                updateProtocol();
                if (!asd) {
                    return;
                }
            }
            if (asd) {
                break;
            }
        }
    }

    private void createSecurityModeCombo() {
        securityModeCombo = new JComboBox(AftpFileTransfer.SecurityMode.values());
        securityModeCombo.addItemListener(changeHandler);
        securityModeCombo.setRenderer(new PrefixedCellRenderer(this, null));
        securityModeCombo.setVisible(settings.isSecurityOptionsEnabled());
        securityModeCombo.setEnabled(settings.isSecurityModeEditable());
        securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(settings.getSecurityMode()));
    }

    private void updateProtocol() {
        boolean asd = AppContext.sharedFlag;
        if (advancedPanel != null) {
            String prtRef = (String) protocolLabels.get(protocolCombo.getSelectedItem());
            advancedPanel.setProtocol(prtRef);
            if (prtRef.equals(labels[10]) || prtRef.equals(labels[18]) || prtRef.equals(labels[15]) || prtRef.equals(labels[13]) || prtRef.equals(labels[11]) || prtRef.equals(labels[31]) || prtRef.equals(labels[12])) {
                tabs.setEnabledAt(tabs.indexOfComponent(advancedPanel), true);
                advancedLabel.setEnabled(true);
                if (asd) {
                    tabs.setEnabledAt(tabs.indexOfComponent(advancedPanel), false);
                    advancedLabel.setEnabled(false);
                }
            } else {
                tabs.setEnabledAt(tabs.indexOfComponent(advancedPanel), false);
                advancedLabel.setEnabled(false);
            }
        }
        String addressTemp = addressField.getText();
        int property = 0;
        int prefixLength = 0;
        if (addressTemp.startsWith(labels[26]) || addressTemp.startsWith(labels[24])) {
            property = 1;
        }
        // Length of the scheme prefix to strip from the address
        prefix: {
            if (addressTemp.startsWith(labels[24])) {
                prefixLength = 8;
                if (!asd) {
                    break prefix;
                }
            }
            if (addressTemp.startsWith(labels[26])) {
                prefixLength = 7;
            }
        }

        pathLabel.setText(settings.getTranslator().translate(labels[7]));
        passwordLabel.setText(settings.getTranslator().translate(labels[29]));
        updateProxyPathVisibility();
        int makeItVisible = 0;

        protocolSwitch: {
            if (protocolCombo.getSelectedItem().toString().contains(labels[22])) {
                if (isDefaultPort()) {
                    if (protocolCombo.getSelectedItem().equals(labels[20])) {
                        this.portField.setText(labels[5]);
                        if (asd) {
                            this.portField.setText(labels[3]);
                        }
                    } else {
                        this.portField.setText(labels[3]);
                    }
                }
                addressLabel.setVisible(settings.isAddressVisible());
                addressField.setVisible(settings.isAddressVisible());
                this.userLabel.setVisible(true);
                userField.setVisible(true);
                this.portField.setVisible(settings.isPortVisible());
                optionPanel.setVisible(settings.isOptionPanelEnabled());
                this.portField.setEnabled(true);
                rememberBox.setVisible(false);
                anonymousBox.setVisible(false);
                securityModeCombo.setEnabled(false);
                securityModeCombo.setVisible(false);
                securityLabel.setVisible(false);
                timeoutLabel.setVisible(false);
                timeoutSpinner.setVisible(false);
                keepAliveLabel.setVisible(false);
                retryLabel.setVisible(false);
                retrySpinner.setVisible(false);
                maxRetryLabel.setVisible(false);
                resumeBox.setVisible(false);
                flagPanel.setVisible(false);
                pathPanel.setVisible(false);

                if (protocolCombo.getSelectedItem().equals(labels[2])) {
                    localPanel.setVisible(settings.isLocalKeyEnabled());
                    if (asd) {
                        localPanel.setVisible(false);
                    }
                } else {
                    localPanel.setVisible(false);
                }

                if (property == 0) {
                    break protocolSwitch;
                }
                addressField.setText(addressTemp.substring(prefixLength));
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (protocolCombo.getSelectedItem().toString().contains(labels[27])) {
                if (isDefaultPort()) {
                    this.portField.setText(labels[28]);
                }
                addressLabel.setVisible(settings.isAddressVisible());
                addressField.setVisible(settings.isAddressVisible());
                this.userLabel.setVisible(false);
                userField.setVisible(false);
                this.portField.setVisible(settings.isPortVisible());
                optionPanel.setVisible(false);
                this.portField.setEnabled(true);
                rememberBox.setVisible(false);
                anonymousBox.setVisible(false);
                securityModeCombo.setEnabled(true);
                securityModeCombo.setVisible(true);
                securityLabel.setVisible(true);
                timeoutLabel.setVisible(true);
                timeoutSpinner.setVisible(true);
                keepAliveLabel.setVisible(true);
                retryLabel.setVisible(true);
                retrySpinner.setVisible(true);
                maxRetryLabel.setVisible(true);
                resumeBox.setVisible(true);
                flagPanel.setVisible(false);
                pathPanel.setVisible(true);
                localPanel.setVisible(false);
                if (property == 0) {
                    break protocolSwitch;
                }
                addressField.setText(addressTemp.substring(prefixLength));
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (protocolCombo.getSelectedItem().equals(labels[4])) {
                if (isDefaultPort()) {
                    this.portField.setText(labels[23]);
                }
                addressLabel.setVisible(settings.isAddressVisible());
                addressField.setVisible(settings.isAddressVisible());
                this.userLabel.setVisible(false);
                userField.setVisible(false);
                this.portField.setVisible(settings.isPortVisible());
                optionPanel.setVisible(false);
                this.portField.setEnabled(true);
                rememberBox.setVisible(false);
                anonymousBox.setVisible(false);
                securityModeCombo.setEnabled(false);
                securityModeCombo.setVisible(false);
                securityLabel.setVisible(false);
                timeoutLabel.setVisible(false);
                timeoutSpinner.setVisible(false);
                keepAliveLabel.setVisible(false);
                retryLabel.setVisible(false);
                retrySpinner.setVisible(false);
                maxRetryLabel.setVisible(false);
                resumeBox.setVisible(false);
                flagPanel.setVisible(false);
                pathPanel.setVisible(false);
                localPanel.setVisible(false);
                if (property == 0) {
                    break protocolSwitch;
                }
                addressField.setText(addressTemp.substring(prefixLength));
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (protocolCombo.getSelectedItem().equals(labels[9])) {
                makeItVisible = 1;
                if (isDefaultPort()) {
                    this.portField.setText(labels[14]);
                }
                addressLabel.setVisible(settings.isAddressVisible());
                addressField.setVisible(settings.isAddressVisible());
                this.userLabel.setVisible(false);
                userField.setVisible(false);
                this.portField.setVisible(settings.isPortVisible());
                optionPanel.setVisible(settings.isOptionPanelEnabled());
                this.portField.setEnabled(true);
                rememberBox.setVisible(settings.isRememberVisible());
                anonymousBox.setVisible(settings.isAnonymousVisible());
                rememberBox.setEnabled(settings.isRememberEnabled());
                anonymousBox.setEnabled(settings.isAnonymousEnabled());
                securityModeCombo.setEnabled(false);
                securityModeCombo.setVisible(false);
                securityLabel.setVisible(false);
                timeoutLabel.setVisible(false);
                timeoutSpinner.setVisible(false);
                keepAliveLabel.setVisible(false);
                retryLabel.setVisible(false);
                retrySpinner.setVisible(false);
                maxRetryLabel.setVisible(false);
                resumeBox.setVisible(false);
                flagPanel.setVisible(false);
                pathPanel.setVisible(false);
                localPanel.setVisible(settings.isLocalKeyEnabled());
                if (property == 0) {
                    break protocolSwitch;
                }
                addressField.setText(addressTemp.substring(prefixLength));
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (protocolCombo.getSelectedItem().equals(labels[19])) {
                addressLabel.setVisible(settings.isAddressVisible());
                addressField.setVisible(settings.isAddressVisible());
                this.userLabel.setVisible(false);
                userField.setVisible(false);
                optionPanel.setVisible(false);
                this.portField.setVisible(false);
                rememberBox.setVisible(false);
                anonymousBox.setVisible(false);
                securityModeCombo.setVisible(false);
                securityLabel.setVisible(false);
                timeoutLabel.setVisible(false);
                timeoutSpinner.setVisible(false);
                keepAliveLabel.setVisible(false);
                retryLabel.setVisible(false);
                retrySpinner.setVisible(false);
                maxRetryLabel.setVisible(false);
                resumeBox.setVisible(false);
                flagPanel.setVisible(false);
                pathPanel.setVisible(false);
                localPanel.setVisible(settings.isLocalKeyEnabled());

                // An empty address gets the default scheme prefix
                if (!addressField.getText().equals("") && addressField.getText() != null) {
                    break protocolSwitch;
                }
                addressField.setText(labels[26]);
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (protocolCombo.getSelectedItem().equals(labels[30]) || protocolCombo.getSelectedItem().equals(labels[17])) {
                this.portField.setVisible(false);
                anonymousBox.setVisible(false);
                rememberBox.setVisible(false);
                addressLabel.setVisible(false);
                addressField.setVisible(false);
                this.userLabel.setVisible(false);
                userField.setVisible(false);
                securityModeCombo.setVisible(false);
                securityLabel.setVisible(false);
                timeoutLabel.setVisible(false);
                timeoutSpinner.setVisible(false);
                keepAliveLabel.setVisible(false);
                retryLabel.setVisible(false);
                retrySpinner.setVisible(false);
                maxRetryLabel.setVisible(false);
                resumeBox.setVisible(false);
                flagPanel.setVisible(true);
                optionPanel.setVisible(false);
                pathPanel.setVisible(false);
                localPanel.setVisible(false);
                pathLabel.setText(settings.getTranslator().translate(labels[6]));
                passwordLabel.setText(settings.getTranslator().translate(labels[1]));
                if (!asd) {
                    break protocolSwitch;
                }
            }
            if (isDefaultPort() && (protocolCombo.getSelectedItem().equals(labels[25]) || protocolCombo.getSelectedItem().equals(labels[21]))) {
                this.portField.setText(labels[8]);
            }
            if (settings.isAddressEditable()) {
                this.portField.setEnabled(true);
            }
            makeItVisible = 1;
            addressLabel.setVisible(settings.isAddressVisible());
            addressField.setVisible(settings.isAddressVisible());
            this.userLabel.setVisible(false);
            userField.setVisible(false);
            this.portField.setVisible(settings.isPortVisible());
            rememberBox.setVisible(settings.isRememberVisible());
            anonymousBox.setVisible(settings.isAnonymousVisible());
            rememberBox.setEnabled(settings.isRememberEnabled());
            anonymousBox.setEnabled(settings.isAnonymousEnabled());
            securityModeCombo.setVisible(false);
            securityLabel.setVisible(false);
            timeoutLabel.setVisible(false);
            timeoutSpinner.setVisible(false);
            keepAliveLabel.setVisible(false);
            retryLabel.setVisible(false);
            retrySpinner.setVisible(false);
            maxRetryLabel.setVisible(false);
            resumeBox.setVisible(false);
            flagPanel.setVisible(false);
            optionPanel.setVisible(settings.isOptionPanelEnabled());
            pathPanel.setVisible(false);
            if (protocolCombo.getSelectedItem().equals(labels[21])) {
                localPanel.setVisible(settings.isLocalKeyEnabled());
                if (asd) {
                    localPanel.setVisible(false);
                }
            } else {
                localPanel.setVisible(false);
            }
            if (property != 0) {
                addressField.setText(addressTemp.substring(prefixLength));
            }
        }
        if (settings.isAuthModeEnabled() && makeItVisible != 0) {
            proxyPanel.setVisible(true);
            accountPanel.setVisible(false);
            flagPanel.setVisible(false);
            if (!asd) {
                return;
            }
        }
        if (settings.isAccountPanelEnabled() && protocolCombo.getSelectedItem().equals(labels[4])) {
            proxyPanel.setVisible(false);
            optionPanel.setVisible(false);
            publicKeyBox.setSelected(true);
            publicKeyBox.setEnabled(true);
            keyFileBox.setEnabled(settings.isKeyFileEditable());
            // The initial key file state comes from the stored property
            boolean pubKey = false;
            if (settings.getProperty(labels[16]) != null)
                pubKey = Boolean.valueOf(settings.getProperty(labels[16]));
            keyFileBox.setSelected(pubKey);
            loginButton.setEnabled(pubKey);
            loginField.setEnabled(pubKey);
            loginPasswordField.setEnabled(pubKey);
            if (pubKey) {
                loginField.setText(siteProfile.getLoginName());
                loginPasswordField.setText(siteProfile.getLoginPassword());
            }
            if (!asd) {
                return;
            }
        }
        proxyPanel.setVisible(false);
        setAccountEnabled(false);
        clearAccountFields();
    }

    private boolean isDefaultPort() {
        String pathRef = portField.getText();
        return (pathRef.equals(labels[8]) || pathRef.equals(labels[23]) || pathRef.equals(labels[14]) || pathRef.equals(labels[28]) || pathRef.equals(labels[5]) || pathRef.equals(labels[3]));
    }

    public void reset() {
        clearFields();
    }

    public void setTreeStore(TreeStore store) {
        treeStore = store;
    }

    private void onTreeSelection(TreeSelectionEvent event) {
        controller.getActions().setActive(false);
        TreePath[] paths = event.getPaths();
        // Offer to save pending changes of the previously selected site
        if (paths.length == 2 && controller.getActions().isChanged()) {
            controller.getActions().setChanged(false);
            ConnectionSettings previousSite = (ConnectionSettings) paths[1].getLastPathComponent();
            if (JOptionPane.showConfirmDialog(settings.getFrame(), settings.formatMessage(labels[82], new Object[]{previousSite.getName()}), "", 0, 1) == 0) {
                SiteTreeModel model = (SiteTreeModel) ((JTree) event.getSource()).getModel();
                try {
                    saveCurrentSite();
                    int index = model.indexOf(previousSite.getName());
                    treeStore.updateNode(currentSite, index);
                    treeStore.save();
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(controller, settings.getLocalizedText(labels[81]) + " " + e.getMessage());
                }
            }
        }
        ConnectionSettings selected = (ConnectionSettings) event.getPath().getLastPathComponent();
        if (!selected.isRoot()) {
            loadSite(selected);
            updateAccountPanel();
            controller.getActions().setActive(true);
            if (!AppContext.sharedFlag) {
                return;
            }
        }
        if (!selectionPending) {
            setFieldsEnabled(false);
            setProxyFieldsEnabled(false);
            selectionPending = true;
        }
    }

    private void loadSite(ConnectionSettings site) {
        currentSite = site;
        if (selectionPending) {
            setFieldsEnabled(true);
            selectionPending = false;
        }
        addressField.setText(site.getHost());
        userField.setText(site.getUser());
        portField.setText(Integer.toString(site.getPort()));
        pathField.setText(site.getPath());
        passwordField.setText(site.getPassword());
        defaultBox.setSelected(site.isDefault());
        updatePasswordEnabled(true);
        if (settings.isHashDirEnabled()) {
            hashField.setText(site.getHashDirectory());
        }
        if (settings.isLocalDirEnabled()) {
            localDirField.setText(site.getLocalDirectory());
        }
        selectProtocol(site.getProtocol());
        if (settings.isProxyOptionEnabled()) {
            useProxyBox.setSelected(site.isUseProxy());
            proxyAddressField.setText(site.getProxyAddress());
        }
        if (settings.isProxyEnabled()) {
            loadProxySettings(site);
        }
        requestFocusLater();
        rememberBox.setSelected(site.isRememberPassword());
        anonymousBox.setSelected(site.isAnonymous());
        if (settings.isSecurityOptionsEnabled()) {
            if (!site.usesDefaultSecurityMode()) {
                securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(site.getSecurityMode()));
                if (AppContext.sharedFlag) {
                    securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(settings.getSecurityMode()));
                }
            } else {
                securityModeCombo.setSelectedItem(AftpFileTransfer.SecurityMode.modeFor(settings.getSecurityMode()));
            }
            timeoutSpinner.setLongValue(site.getTimeout() / timeoutMillis);
            retrySpinner.setLongValue(site.getRetryInterval() / timeoutMillis);
            resumeBox.setSelected(site.isResume());
        }
        if (settings.isAccountPanelEnabled()) {
            loadAccountSettings(site);
        }
        if (settings.isAuthModeEnabled()) {
            authModeCombo.setSelectedItem(site.getAuthMode());
        }
        if (settings.isFlagPanelEnabled()) {
            flagBox.setSelected(site.isFlag());
        }
        if (settings.isOptionPanelEnabled()) {
            compressBox.setSelected(site.isCompress());
            utf8Box.setSelected(site.isUtf8());
        }
        if (settings.isLocalKeyEnabled()) {
            localEnableBox.setSelected(site.isLocalKeyEnabled());
            localPathLabel.setEnabled(localEnableBox.isSelected());
            localBrowseButton.setEnabled(localEnableBox.isSelected());
            localPathField.setText(site.getLocalKeyPath());
            localPassLabel.setEnabled(localEnableBox.isSelected());
            localPassField.setEnabled(localEnableBox.isSelected());
            localPassField.setText(site.getLocalKeyPassword());
        }
        keyEnabledBox.setSelected(site.isKeyEnabled());
        keyPathLabel.setEnabled(keyEnabledBox.isSelected());
        certLabel.setEnabled(keyEnabledBox.isSelected());
        keyPathField.setText(site.getKeyPath());
        keyPassField.setText(site.getKeyPassword());
        certPathField.setText(site.getCertificatePath());
        certNameLabel.setEnabled(site.isCertificateNameEnabled());
        certNameField.setText(site.getCertificateName());
        keyAgentBox.setSelected(site.isKeyAgent());
        remoteDirField.setText(site.getRemoteDirectories());
        try {
            maxSizeSpinner.setLongValue(Long.parseLong(site.getMaxSize()));
        } catch (NumberFormatException e) {
        }
        enableBox.setSelected(site.isRemoteDirEnabled());
        keyPathField.setEnabled(keyPathLabel.isEnabled());
        keyBrowseButton.setEnabled(keyPathLabel.isEnabled());
        keyPassLabel.setEnabled(keyPathLabel.isEnabled());
        keyPassField.setEnabled(keyPathLabel.isEnabled());
        keyPathField.setEnabled(keyPathLabel.isEnabled());
        certPathField.setEnabled(certLabel.isEnabled());
        certBrowseButton.setEnabled(certLabel.isEnabled());
        certNameLabel.setEnabled(keyEnabledBox.isSelected());
        certNameField.setEnabled(certNameLabel.isEnabled());
        keyAgentBox.setEnabled(keyEnabledBox.isSelected());
        if (settings.isAdvancedTabEnabled()) {
            advancedPanel.loadSite(site);
        }
    }

    private void loadAccountSettings(ConnectionSettings site) {
        boolean asd = AppContext.sharedFlag;
        clearAccountFields();
        if (site.getProtocol().equals(labels[10])) {
            setAccountEnabled(true);
            if (site.isPublicKey()) {
                publicKeyBox.setSelected(true);
                updatePasswordEnabled(true);
                if (asd) {
                    publicKeyBox.setSelected(false);
                    updatePasswordEnabled(false);
                }
            } else {
                publicKeyBox.setSelected(false);
                updatePasswordEnabled(false);
            }
            keyboardBox.setSelected(site.isKeyboard());
            if (site.isKeyFile()) {
                keyFileBox.setSelected(true);
                loginField.setEnabled(true);
                loginField.setText(site.getLoginName());
                loginButton.setEnabled(true);
                loginPasswordField.setEnabled(true);
                loginPasswordField.setText(site.getLoginPassword());
                if (!asd) {
                    return;
                }
            }
            keyFileBox.setSelected(false);
            loginField.setText("");
            loginField.setEnabled(false);
            loginButton.setEnabled(false);
            loginPasswordField.setEnabled(false);
            loginPasswordField.setText("");
            if (!asd) {
                return;
            }
        }
        setAccountEnabled(false);
        updatePasswordEnabled(true);
    }

    private void updatePasswordEnabled(boolean enabled) {
        passwordField.setEnabled(!defaultBox.isSelected() && enabled);
        if (!passwordField.isEnabled()) {
            passwordField.setText("");
        }
    }

    private void loadProxySettings(ConnectionSettings site) {
        proxyTypeCombo.setSelectedItem(site.isProxyEnabled() ? site.getProxyType() : labels[50]);
        if (!proxyTypeCombo.getSelectedItem().equals(labels[50])) {
            proxyHostField.setText(site.getProxyHost());
            proxyPortField.setText(site.getProxyPassword());
            proxyUserField.setText(site.getProxyUser());
            proxyPasswordField.setText(site.getProxyPassword());
            proxyPortField.setText(Integer.toString(site.getProxyPort()));
            proxyPathField.setText(site.getProxyPath());
            setProxyFieldsEnabled(true);
            if (currentSite == null) {
                return;
            }
            currentSite.setProxyEnabled(true);
            if (!AppContext.sharedFlag) {
                return;
            }
        }
        setProxyFieldsEnabled(false);
        clearProxyFields();
        if (currentSite != null) {
            currentSite.setProxyEnabled(false);
        }
    }

    private void setProxyFieldsEnabled(boolean enabled) {
        if (settings.isProxyEnabled()) {
            proxyHostField.setEnabled(enabled);
            proxyPortField.setEnabled(enabled);
            proxyUserField.setEnabled(enabled);
            proxyPasswordField.setEnabled(enabled);
            proxyPathField.setEnabled(enabled);
        }
    }

    private void clearProxyFields() {
        proxyHostField.setText("");
        proxyPortField.setText("");
        proxyUserField.setText("");
        proxyPasswordField.setText("");
        proxyPathField.setText("");
    }

    private void clearAccountFields() {
        publicKeyBox.setSelected(false);
        keyFileBox.setSelected(false);
        loginField.setText("");
        loginPasswordField.setText("");
    }

    private void setFieldsEnabled(boolean enabled) {
        addressField.setEnabled(enabled && settings.isAddressEditable());
        portField.setEnabled(enabled && settings.isAddressEditable());
        pathField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        protocolCombo.setEnabled(enabled && settings.isProtocolEditable());
        anonymousBox.setEnabled(enabled && settings.isAnonymousEnabled());
        rememberBox.setEnabled(enabled && settings.isRememberEnabled());
        if (settings.isHashDirEnabled()) {
            hashField.setEnabled(enabled);
            hashBrowseButton.setEnabled(enabled);
        }
        if (settings.isLocalDirEnabled()) {
            localDirField.setEnabled(enabled);
        }
        if (settings.isProxyOptionEnabled()) {
            useProxyBox.setEnabled(enabled);
            proxyAddressField.setEnabled(enabled);
            proxyBrowseButton.setEnabled(enabled);
        }
        if (settings.isProxyEnabled()) {
            proxyTypeCombo.setEnabled(enabled);
        }
        if (settings.isAccountPanelEnabled()) {
            setAccountEnabled(enabled);
        }
    }

    final void clearFields() {
        String s = "";
        addressField.setText(s);
        pathField.setText(s);
        passwordField.setText(s);
        if (settings.isHashDirEnabled()) {
            hashField.setText(s);
        }
        if (settings.isLocalDirEnabled()) {
            localDirField.setText(s);
        }
        if (settings.isProxyOptionEnabled()) {
            proxyAddressField.setText(s);
            useProxyBox.setSelected(false);
        }
        if (settings.isProxyEnabled()) {
            proxyTypeCombo.setSelectedItem(labels[50]);
            proxyHostField.setText(s);
            proxyPortField.setText(s);
            proxyUserField.setText(s);
            proxyPasswordField.setText(s);
            proxyPathField.setText(s);
        }
        if (settings.isAccountPanelEnabled()) {
            publicKeyBox.setSelected(false);
            keyFileBox.setSelected(false);
            loginField.setText(s);
            loginPasswordField.setText(s);
        }
        if (settings.isKeyTabEnabled()) {
            certNameField.setText(DEFAULT_CERTIFICATE_NAME);
        }
    }

    private void setAccountEnabled(boolean enabled) {
        publicKeyBox.setEnabled(enabled);
        keyFileBox.setEnabled(enabled);
        loginButton.setEnabled(enabled);
        loginField.setEnabled(enabled);
        loginPasswordField.setEnabled(enabled);
    }

    public ConnectionSettings getCurrentSite() {
        return currentSite;
    }

    public void saveCurrentSite() {
        boolean asd = AppContext.sharedFlag;
        try {
            ConnectionSettings previous = null;
            siteCheck: {
                if (currentSite == null) {
                    currentSite = new ConnectionSettings();
                    if (!asd) {
                        break siteCheck;
                    }
                }
                if (currentSite.getName().equals(labels[113])) {
                    previous = new ConnectionSettings(currentSite);
                }
            }

            currentSite.setHost(addressField.getText());
            currentSite.setUser(userField.getText());
            try {
                currentSite.setPort(Integer.parseInt(portField.getText()));
            } catch (Exception e) {
                currentSite.setPort(0);
            }
            currentSite.setPath(pathField.getText());
            currentSite.setRememberPassword(rememberBox.isSelected());
            currentSite.setAnonymous(this.anonymousBox.isSelected());

            if (settings.isHashDirEnabled()) {
                currentSite.setHashDirectory(hashField.getText());
            }
            if (settings.isLocalDirEnabled()) {
                currentSite.setLocalDirectory(localDirField.getText());
            }
            if (settings.isProxyOptionEnabled()) {
                currentSite.setUseProxy(useProxyBox.isSelected());
                currentSite.setProxyAddress(proxyAddressField.getText());
            }

            currentSite.setPassword(new String(passwordField.getPassword()));
            String proto = (String) protocolLabels.get(protocolCombo.getSelectedItem());
            currentSite.setProtocol(proto);
            currentSite.setSecurityMode(securityModeCombo.getSelectedItem().toString());
            // stored in milliseconds
            currentSite.setTimeout(timeoutSpinner.getLongValue() * timeoutMillis);
            currentSite.setRetryInterval(retrySpinner.getLongValue() * timeoutMillis);
            currentSite.setResume(resumeBox.isSelected());
            currentSite.setRemoteDirectories(remoteDirField.getText());
            currentSite.setMaxSize(maxSizeSpinner.getValue().toString());
            currentSite.setRemoteDirEnabled(enableBox.isSelected());
            proxy: {
                if (settings.isProxyEnabled()) {
                    currentSite.setProxyType((String) this.proxyTypeCombo.getSelectedItem());
                    if (!this.proxyTypeCombo.getSelectedItem().equals(labels[50])) {
                        currentSite.setProxyEnabled(true);
                        currentSite.setProxyHost(proxyHostField.getText());
                        int proxyPort = -1;
                        try {
                            proxyPort = Integer.parseInt(proxyPortField.getText());
                        } catch (Exception e) {
                        }
                        currentSite.setProxyPort(proxyPort);
                        currentSite.setProxyUser(proxyUserField.getText());
                        currentSite.setProxyPassword(new String(proxyPasswordField.getPassword()));
                        currentSite.setProxyPath(proxyPathField.getText());
                        if (!asd) {
                            break proxy;
                        }
                    }
                    currentSite.setProxyEnabled(false);
                    if (asd)
                        currentSite.setProxyEnabled(false);
                } else {
                    currentSite.setProxyEnabled(false);
                }
            }
            account: {
                if (settings.isAccountPanelEnabled()) {
                    currentSite.setAccountEnabled(true);
                    if (currentSite.getProtocol().equals(labels[10])) {
                        currentSite.setKeyFile(keyFileBox.isSelected());
                        currentSite.setPublicKey(publicKeyBox.isSelected());
                        currentSite.setKeyboard(keyboardBox.isSelected());
                        currentSite.setLoginName(loginField.getText());
                        currentSite.setLoginPassword(new String(loginPasswordField.getPassword()));
                        if (!asd) {
                            break account;
                        }
                    }
                    currentSite.setKeyFile(false);
                    currentSite.setPublicKey(false);
                    currentSite.setLoginName("");
                    currentSite.setLoginPassword("");
                    if (asd)
                        currentSite.setAccountEnabled(false);
                } else {
                    currentSite.setAccountEnabled(false);
                }
            }
            authMode: {
                if (settings.isAuthModeEnabled()) {
                    String siteProto = currentSite.getProtocol();
                    if (siteProto.equals(labels[18]) || siteProto.equals(labels[15]) || siteProto.equals(labels[13])) {
                        String sel = authModeCombo.getSelectedItem().toString();
                        currentSite.setAuthMode(sel);
                        if (sel.equals(labels[105])) {
                            currentSite.setSecondaryAuthMode(false);
                            currentSite.setSecondaryAuthData(false);
                            currentSite.setPrimaryAuthMode(true);
                            if (!asd) {
                                break authMode;
                            }
                        }
                        if (sel.equals(labels[107])) {
                            currentSite.setPrimaryAuthMode(false);
                            currentSite.setSecondaryAuthMode(true);
                            currentSite.setSecondaryAuthData(true);
                            if (!asd) {
                                break authMode;
                            }
                        }
                        if (sel.equals(labels[106])) {
                            currentSite.setPrimaryAuthMode(false);
                            currentSite.setSecondaryAuthMode(false);
                            currentSite.setSecondaryAuthData(false);
                        }
                    }
                }
            }
            if (settings.isOptionPanelEnabled()) {
                currentSite.setCompress(compressBox.isSelected());
                currentSite.setUtf8(utf8Box.isSelected());
            }
            if (settings.isFlagPanelEnabled()) {
                currentSite.setFlag(flagBox.isSelected());
            }
            if (settings.isKeyTabEnabled()) {
                currentSite.setKeyEnabled(keyEnabledBox.isSelected());
                // The key path is only marked as set when it is not empty
                String path = keyPathField.getText();
                if (path != null && path.length() > 0) {
                    currentSite.setKeyPathEnabled(true);
                    if (asd)
                        currentSite.setKeyPathEnabled(false);
                } else {
                    currentSite.setKeyPathEnabled(false);
                }

                currentSite.setKeyPath(keyPathField.getText());
                currentSite.setKeyPassword(new String(keyPassField.getPassword()));

                path = certPathField.getText();
                if (path != null && path.length() > 0) {
                    currentSite.setCertificatePathEnabled(true);
                    if (asd)
                        currentSite.setCertificatePathEnabled(false);
                } else {
                    currentSite.setCertificatePathEnabled(false);
                }

                currentSite.setCertificatePath(certPathField.getText());
                currentSite.setKeyAgent(keyAgentBox.isSelected());
                path = certNameField.getText();
                if (path != null && path.length() > 0) {
                    currentSite.setCertificateNameEnabled(true);
                    if (asd)
                        currentSite.setCertificateNameEnabled(false);
                } else {
                    currentSite.setCertificateNameEnabled(false);
                }
                currentSite.setCertificateName(path);
            }

            if (settings.isAdvancedTabEnabled()) {
                advancedPanel.saveSite(currentSite);
            }

            if (settings.isLocalKeyEnabled()) {
                currentSite.setLocalKeyEnabled(localEnableBox.isSelected());
                currentSite.setLocalKeyPath(localPathField.getText());
                currentSite.setLocalKeyPassword(new String(localPassField.getPassword()));
            }
            if (this.defaultBox.isSelected()) {
                currentSite.setPassword("");
            }
            currentSite.setDefault(this.defaultBox.isSelected());

            // A changed connection gets the stored host key of the matching site
            if (previous != null && !previous.isSameConnection(currentSite)
                    && (currentSite.getProtocol().equals(labels[10]) || currentSite.getProtocol().equals(labels[15]))) {
                String newKey = currentSite.getHost() + "" + currentSite.getPort();
                ConnectionSettings tmp = treeStore.findNode(newKey);
                currentSite.setHostId(newKey);
                if (tmp != null) {
                    currentSite.setHostFingerprint(tmp.getHostFingerprint());
                    currentSite.setCertificateInfo(tmp.getCertificateInfo());
                    if (!asd) {
                        return;
                    }
                }
                currentSite.setHostFingerprint("");
                currentSite.setCertificateInfo((CertificateInfo) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAccountPanel() {
        if (accountPanel != null) {
            if (settings.isAccountPanelEnabled() && protocolCombo.getSelectedItem().equals(labels[4])) {
                accountPanel.setVisible(true);
                if (!AppContext.sharedFlag) {
                    return;
                }
            }
            accountPanel.setVisible(false);
        }
    }

    public void setCurrentSite(ConnectionSettings target) {
        currentSite = target;
    }

    public void requestFocusLater() {
        SwingUtilities.invokeLater(new FocusRequestRunnable(this));
    }

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0x67;
        return cs;
    }

    private static String decodeString(char cs[]) {
        int j;
        int i = (j = cs.length);
        char xores[] = cs;
        for (int n = 0; (i = j) > n; n++) {
            char xor;
            switch (n % 5) {
                case 0:
                    xor = 'K';
                    break;

                case 1:
                    xor = 'r';
                    break;

                case 2:
                    xor = '/';
                    break;

                case 3:
                    xor = '\026';
                    break;

                default:
                    xor = 'g';
                    break;
            }
            xores[n] ^= xor;
        }
        return new String(xores).intern();
    }
}
