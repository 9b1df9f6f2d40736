package com.elrorio.ftpapplet;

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

import com.elrorio.filetransfer.SecurityMode;
import com.elrorio.util.swing.field.NumberField;

public class ConnectionSettingsPanel
        extends JPanel
        implements ItemListener
{
    private static final long MILLIS_PER_SECOND = 1000L;

    private ConnectionDefaults settings;
    private ClientContext context;
    private Hashtable protocolLabels;
    private JCheckBox anonymousCheckBox;
    private JCheckBox passwordOptionCheckBox;
    private JLabel proxyHostLabel;
    private JLabel proxyTypeLabel;
    private JComboBox proxyTypeCombo;
    private JLabel proxyPortLabel;
    private JLabel proxyPasswordLabel;
    private JLabel proxyUserLabel;
    private JTextField proxyUserField;
    private JTextField proxyHostField;
    private JPasswordField proxyPasswordField;
    private JComboBox protocolCombo;
    private JLabel protocolLabel;
    private JLabel hostLabel;
    private JLabel passwordLabel;
    private JLabel siteLabel;
    private JLabel userLabel;
    private JPasswordField passwordField;
    private JTextField hostField;
    private JTextField portField;
    private JTextField proxyHostField2;
    private JTextField proxyPortField;
    private JTextField userField;
    private JComboBox transferModeCombo;
    private JLabel timeoutLabel;
    private NumberField timeoutField;
    private JLabel timeoutUnitLabel;
    private JLabel keepAliveLabel;
    private NumberField keepAliveField;
    private JLabel keepAliveUnitLabel;
    private JCheckBox keepAliveCheckBox;
    private RemoteFileSystem callback;
    private boolean hasKeyPanel;
    protected TreeSelectionListener treeListener;
    protected SiteStateHandler treeSelectionHandler;
    protected SiteNode currentSite = null;
    private boolean siteChanged = false;
    private JLabel loginLabel;
    private JTextField loginField;
    private JButton browseButton;
    private JPasswordField loginPasswordField;
    private JLabel loginPasswordLabel;
    private JCheckBox keyCheckBox;
    private JCheckBox certCheckBox;
    private JCheckBox selectCheckBox;
    private JComboBox typeCombo;
    private JLabel typeLabel;
    private JCheckBox optionOneCheckBox;
    private JCheckBox optionTwoCheckBox;
    private JLabel urlLabel;
    private JTextField urlField;
    private JButton urlButton;
    private JLabel fileLabel;
    private JTextField fileField;
    private JCheckBox keyFileCheckBox;
    private JTextField keyFileField;
    private JButton keyFileButton;
    private JCheckBox useKeyCheckBox;
    private JCheckBox trustCheckBox;
    private JFileChooser keyFileChooser;
    private JTextField keyPathField;
    private JButton keyBrowseButton;
    private JLabel certLabel;
    private JPasswordField passphraseField;
    private JLabel passphraseLabel;
    private JFileChooser certFileChooser;
    private JLabel keyFileLabel;
    private JTextField certPathField;
    private JButton certBrowseButton;
    private JLabel keyAuthLabel;
    private JTextField certAliasField;
    private JPanel authPanel;
    private JCheckBox savePasswordCheckBox;
    private JPanel loginPanel;
    private JPanel typePanel;
    private JPanel optionsPanel;
    private JPanel securityPanel;
    private JPanel fieldsPanel;
    private JPanel proxyPanel;
    private JPanel flagsPanel;
    private JCheckBox flagCheckBox;
    private GridBagConstraints gridConstraints = null;
    private OwnerWindow owner = null;
    private String lastProtocol = "";
    private JTabbedPane tabbedPane = null;
    private int panelHeight = 0;
    private int panelWidth = 0;
    private JPanel generalTab = null;
    private JPanel advancedTab = null;
    private JPanel securityTab = null;
    private static int tabLabelWidth;
    private static int tabLabelHeight;
    private static String certAliasResetText;
    // string table, decoded once when the class is loaded
    private static final String[] encodedStrings = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static
    {
        tabLabelWidth = 100;
        tabLabelHeight = 18;
        certAliasResetText = decode(toChars(""));
    }

    public ConnectionSettingsPanel(ClientContext context, boolean hasKeyPanel, OwnerWindow owner, int panelHeight)
    {
        this.owner = owner;
        this.context = context;
        this.hasKeyPanel = hasKeyPanel;
        settings = context.getSettings();
        protocolLabels = new Hashtable();
        this.panelHeight = panelHeight;
        buildLayout();
    }

    private void buildLayout()
    {
        int flag = ClientContext.controlFlag;
        if (flag == 0)
        {
            if (context.isDialogWidthSet())
            {
                panelWidth = context.getDialogWidth();
                if (flag != 0)
                {
                    panelWidth = FtpApplet.defaultDialogWidth;
                }
            }
            else
            {
                panelWidth = FtpApplet.defaultDialogWidth;
            }
        }
        else
        {
            panelWidth = FtpApplet.defaultDialogWidth;
        }

        JPanel advancedPanel = new JPanel();
        advancedPanel.setLayout(new BoxLayout(advancedPanel, BoxLayout.Y_AXIS));
        proxyPanel = new JPanel();
        loginPanel = new JPanel();
        authPanel = new JPanel();
        typePanel = new JPanel();
        flagsPanel = new JPanel();

        proxyPanel.setBackground(context.getPanelColor());
        loginPanel.setBackground(context.getPanelColor());
        authPanel.setBackground(context.getPanelColor());
        typePanel.setBackground(context.getPanelColor());
        flagsPanel.setBackground(context.getPanelColor());

        advancedPanel.setOpaque(true);
        advancedPanel.setBackground(context.getPanelColor());
        loginPanel.setOpaque(true);
        typePanel.setOpaque(true);
        proxyPanel.setOpaque(true);
        flagsPanel.setOpaque(true);

        currentSite = new SiteNode();
        fieldsPanel = new JPanel(new GridBagLayout());
        fieldsPanel.setBackground(context.getPanelColor());
        fieldsPanel.setOpaque(true);
        gridConstraints = new GridBagConstraints();
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        buildHostLabel();
        buildHostField();
        buildPortField();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(hostLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1.0;
        fieldsPanel.add(hostField, gridConstraints);
        gridConstraints.gridx = 2;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(portField, gridConstraints);
        buildUserLabel();
        buildUserField();
        buildAnonymousCheckBox();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 1;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(userLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 1;
        gridConstraints.weightx = 1.0;
        fieldsPanel.add(userField, gridConstraints);
        gridConstraints.gridx = 2;
        gridConstraints.gridy = 1;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(anonymousCheckBox, gridConstraints);
        buildPasswordLabel();
        buildPasswordField();
        buildSecureCheckBox();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 2;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(passwordLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 2;
        gridConstraints.weightx = 1.0;
        fieldsPanel.add(passwordField, gridConstraints);
        gridConstraints.gridx = 2;
        gridConstraints.gridy = 2;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(passwordOptionCheckBox, gridConstraints);
        buildProtocolLabel();
        buildProtocolCombo();
        gridConstraints.gridx = 0;
        gridConstraints.gridy = 3;
        gridConstraints.weightx = 0.15;
        fieldsPanel.add(protocolLabel, gridConstraints);
        gridConstraints.gridx = 1;
        gridConstraints.gridy = 3;
        gridConstraints.weightx = 1.0;
        fieldsPanel.add(protocolCombo, gridConstraints);
        gridConstraints.gridx = 2;
        gridConstraints.gridy = 3;
        gridConstraints.weightx = 0.15;
        JPanel target = this;
        int visible;
        fieldRows:
        {
            spacerSkipped:
            {
                if (flag == 0)
                {
                    if (!anonymousCheckBox.isVisible())
                    {
                        visible = portField.isVisible() ? 1 : 0;
                        if (flag != 0)
                        {
                            break fieldRows;
                        }
                        if (visible != 1)
                        {
                            break spacerSkipped;
                        }
                    }
                    target = fieldsPanel;
                }
                // spacer in the third column of the protocol row
                target.add(Box.createRigidArea(new Dimension(100, protocolCombo.getPreferredSize().height / 2)), gridConstraints);
            }
            buildSiteLabel();
            buildTransferModeCombo();
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 4;
            gridConstraints.weightx = 0.15;
            fieldsPanel.add(siteLabel, gridConstraints);
            gridConstraints.gridx = 1;
            gridConstraints.gridy = 4;
            gridConstraints.weightx = 1.0;
            fieldsPanel.add(transferModeCombo, gridConstraints);
            buildTimeoutFields();
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 5;
            gridConstraints.weightx = 0.15;
            fieldsPanel.add(timeoutLabel, gridConstraints);
            gridConstraints.gridx = 1;
            gridConstraints.gridy = 5;
            gridConstraints.weightx = 1.0;
            fieldsPanel.add(timeoutField, gridConstraints);
            gridConstraints.gridx = 2;
            gridConstraints.gridy = 5;
            gridConstraints.weightx = 0.15;
            fieldsPanel.add(timeoutUnitLabel, gridConstraints);
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 6;
            gridConstraints.weightx = 0.15;
            fieldsPanel.add(keepAliveLabel, gridConstraints);
            gridConstraints.gridx = 1;
            gridConstraints.gridy = 6;
            gridConstraints.weightx = 1.0;
            fieldsPanel.add(keepAliveField, gridConstraints);
            gridConstraints.gridx = 2;
            gridConstraints.gridy = 6;
            gridConstraints.weightx = 0.15;
            fieldsPanel.add(keepAliveUnitLabel, gridConstraints);
            gridConstraints.gridx = 0;
            gridConstraints.gridy = 7;
            gridConstraints.weightx = 1.0;
            fieldsPanel.add(keepAliveCheckBox, gridConstraints);
            buildCertLabel();
            buildCertRow();
            visible = context.isUrlFieldShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                gridConstraints.gridx = 0;
                gridConstraints.gridy = 8;
                gridConstraints.weightx = 0.25;
                fieldsPanel.add(urlLabel, gridConstraints);
                gridConstraints.gridx = 1;
                gridConstraints.gridy = 8;
                gridConstraints.weightx = 1.0;
                fieldsPanel.add(urlField, gridConstraints);
                gridConstraints.gridx = 2;
                gridConstraints.gridy = 8;
                gridConstraints.weightx = 0.15;
                fieldsPanel.add(urlButton, gridConstraints);
            }
            buildFileLabel();
            buildFileField();
            visible = context.isFileFieldShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                gridConstraints.gridx = 0;
                gridConstraints.gridy = 9;
                gridConstraints.weightx = 0.15;
                fieldsPanel.add(fileLabel, gridConstraints);
                gridConstraints.gridx = 1;
                gridConstraints.gridy = 9;
                gridConstraints.weightx = 1.0;
                fieldsPanel.add(fileField, gridConstraints);
            }
            buildPassphraseRow();
            visible = context.isKeyFileFieldShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                gridConstraints.gridx = 0;
                gridConstraints.gridy = 10;
                gridConstraints.weightx = 0.15;
                fieldsPanel.add(keyFileCheckBox, gridConstraints);
                gridConstraints.gridx = 1;
                gridConstraints.gridy = 10;
                gridConstraints.weightx = 1.0;
                fieldsPanel.add(keyFileField, gridConstraints);
                gridConstraints.gridx = 2;
                gridConstraints.gridy = 10;
                gridConstraints.weightx = 0.15;
                fieldsPanel.add(keyFileButton, gridConstraints);
            }
            buildLoginFields();
            buildTypeCombo();
            visible = context.isLoginPanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                layoutLoginPanel();
                advancedPanel.add(loginPanel);
                loginPanel.setVisible(true);
            }
            visible = context.isTypePanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                layoutTypePanel();
                advancedPanel.add(typePanel);
                typePanel.setVisible(true);
            }
            buildOptionsPanel();
            visible = context.isOptionsPanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                layoutOptionsPanel();
                advancedPanel.add(optionsPanel);
                optionsPanel.setVisible(true);
            }
            visible = context.isFlagsPanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                layoutFlagsPanel();
                advancedPanel.add(flagsPanel);
                flagsPanel.setVisible(true);
            }
            visible = context.isProxyPanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                layoutProxyPanel();
                advancedPanel.add(proxyPanel);
            }
            initListeners();
            tabbedPane = new JTabbedPane();
            tabbedPane.setBackground(context.getPanelColor());
            generalTab = new JPanel();
            generalTab.setBackground(context.getPanelColor());
            generalTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
            generalTab.setLayout(new BoxLayout(generalTab, BoxLayout.Y_AXIS));
            generalTab.setPreferredSize(new Dimension(panelWidth, panelHeight - 40));
            generalTab.add(fieldsPanel);
            authPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            authPanel.setBackground(context.getPanelColor());
            savePasswordCheckBox = new JCheckBox(context.getLabel(encodedStrings[61]));
            savePasswordCheckBox.setBackground(context.getPanelColor());
            savePasswordCheckBox.addActionListener(new SavePasswordListener(this));
            context.applyStyle(savePasswordCheckBox);
            authPanel.add(savePasswordCheckBox);
            generalTab.add(authPanel);
            authPanel.setVisible(context.isSavePasswordShown());
            savePasswordCheckBox.setSelected(context.isSavePasswordShown());
            setPasswordEnabled(true);
            generalTab.add(Box.createRigidArea(new Dimension(panelWidth, getFieldsHeight())));
            visible = 0;
        }
        int index = visible;
        tabbedPane.addTab(null, generalTab);
        JLabel generalTabLabel = new JLabel(context.getLabel(encodedStrings[62]));
        generalTabLabel.setPreferredSize(new Dimension(tabLabelWidth, tabLabelHeight));
        generalTabLabel.setHorizontalAlignment(JLabel.CENTER);
        tabbedPane.setTabComponentAt(index++, generalTabLabel);
        advancedTab = new JPanel();
        advancedTab.setBackground(context.getPanelColor());
        advancedTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        advancedTab.setLayout(new BoxLayout(advancedTab, BoxLayout.Y_AXIS));
        advancedTab.setPreferredSize(new Dimension(panelWidth, panelHeight - 40));
        advancedTab.add(advancedPanel);
        advancedTab.add(Box.createRigidArea(new Dimension(panelWidth, getAdvancedHeight())));
        boolean showTab = context.isAdvancedTabShown();
        if (flag == 0)
        {
            if (showTab)
            {
                tabbedPane.addTab(null, advancedTab);
                JLabel advancedTabLabel = new JLabel(context.getLabel(encodedStrings[63]));
                advancedTabLabel.setPreferredSize(new Dimension(tabLabelWidth, tabLabelHeight));
                advancedTabLabel.setHorizontalAlignment(JLabel.CENTER);
                tabbedPane.setTabComponentAt(index++, advancedTabLabel);
            }
            buildSecurityPanel();
            securityTab = new JPanel();
            securityTab.setBackground(context.getPanelColor());
            securityTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
            securityTab.setLayout(new BoxLayout(securityTab, BoxLayout.Y_AXIS));
            securityTab.setPreferredSize(securityTab.getPreferredSize());
            securityTab.add(securityPanel);
            securityTab.add(Box.createRigidArea(new Dimension(panelWidth, remainingSecurityHeight())));
            if (flag != 0)
            {
                applyBorders();
                return;
            }
            showTab = context.isSecurityTabShown();
        }
        if (showTab)
        {
            tabbedPane.addTab(null, securityTab);
            JLabel securityTabLabel = new JLabel(context.getLabel(encodedStrings[64]));
            securityTabLabel.setPreferredSize(new Dimension(tabLabelWidth, tabLabelHeight));
            securityTabLabel.setHorizontalAlignment(JLabel.CENTER);
            tabbedPane.setTabComponentAt(index, securityTabLabel);
        }
        add(tabbedPane, encodedStrings[65]);
        selectProtocolByValue(context.getSettings().getProtocol());
        updateVisibleFields();
        applyBorders();
    }

    private int remainingSecurityHeight()
    {
        return panelHeight - securityTab.getPreferredSize().height;
    }

    private void buildSecurityPanel()
    {
        int flag = ClientContext.controlFlag;
        securityPanel = new JPanel();
        securityPanel.setBackground(context.getPanelColor());
        context.applyStyle(securityPanel);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        securityPanel.setLayout(layout);

        // create event handler for buttons in panel
        KeyFileActionListener keyFileListener = new KeyFileActionListener(this, null);

        useKeyCheckBox = new JCheckBox(context.getLabel(encodedStrings[82]));
        useKeyCheckBox.setBackground(context.getPanelColor());
        useKeyCheckBox.addActionListener(keyFileListener);
        context.applyStyle(useKeyCheckBox);
        useKeyCheckBox.setActionCommand(encodedStrings[75]);
        useKeyCheckBox.setSelected(context.isUseKeySelected());

        constraints.insets = new Insets(1, 1, 1, 1);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.1;
        securityPanel.add(useKeyCheckBox, constraints);

        keyAuthLabel = new JLabel(" " + context.getLabel(encodedStrings[73]));
        context.applyStyle(keyAuthLabel);
        keyAuthLabel.setEnabled(useKeyCheckBox.isSelected());
        certAliasField = new JTextField();
        context.applyStyle(certAliasField);
        certAliasField.setEnabled(keyAuthLabel.isEnabled());
        String value = context.getCertAlias();
        if (flag == 0)
        {
            if (value != null)
            {
                certAliasField.setText(context.getCertAlias());
            }
            constraints.gridx = 0;
            constraints.gridy = 1;
            constraints.weightx = 0.1;
            securityPanel.add(keyAuthLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = 1;
            constraints.weightx = 0.9;
            securityPanel.add(certAliasField, constraints);

            keyFileLabel = new JLabel(" " + context.getLabel(encodedStrings[74]));
            keyFileLabel.setEnabled(useKeyCheckBox.isSelected());
            context.applyStyle(keyFileLabel);
            constraints.gridx = 0;
            constraints.gridy = 2;
            constraints.weightx = 0.1;
            securityPanel.add(keyFileLabel, constraints);
            keyFileChooser = new JFileChooser();

            keyBrowseButton = new JButton(context.getLabel(encodedStrings[81]));
            keyBrowseButton.setEnabled(keyFileLabel.isEnabled());
            keyBrowseButton.setActionCommand(encodedStrings[77]);
            keyBrowseButton.addActionListener(keyFileListener);
            context.applyStyle(keyBrowseButton);

            keyPathField = new JTextField();
            keyPathField.setEnabled(keyFileLabel.isEnabled());
            context.applyStyle(keyPathField);
            value = context.getKeyPath();
        }
        if (flag == 0)
        {
            if (value != null)
            {
                keyPathField.setText(context.getKeyPath());
            }

            passphraseLabel = new JLabel(" " + context.getLabel(encodedStrings[72]));
            passphraseLabel.setEnabled(keyFileLabel.isEnabled());
            context.applyStyle(passphraseLabel);
            passphraseField = new JPasswordField();
            passphraseField.setEnabled(keyFileLabel.isEnabled());
            context.applyStyle(passphraseField);

            constraints.gridx = 1;
            constraints.gridy = 2;
            constraints.weightx = 0.8;
            securityPanel.add(keyPathField, constraints);
            constraints.gridx = 2;
            constraints.gridy = 2;
            constraints.weightx = 0.15;
            securityPanel.add(keyBrowseButton, constraints);
            constraints.gridx = 0;
            constraints.gridy = 3;
            constraints.weightx = 0.1;
            securityPanel.add(passphraseLabel, constraints);
            constraints.gridx = 1;
            constraints.gridy = 3;
            constraints.weightx = 0.8;
            securityPanel.add(passphraseField, constraints);
            value = context.getPassphrase();
        }
        ClientContext styler;
        certRow:
        {
            if (flag == 0)
            {
                if (value != null)
                {
                    passphraseField.setText(context.getPassphrase());
                }
                constraints.gridx = 2;
                constraints.gridy = 3;
                constraints.weightx = 0.1;
                securityPanel.add(Box.createRigidArea(new Dimension(keyBrowseButton.getPreferredSize().width, 2)), constraints);
                certLabel = new JLabel(" " + context.getLabel(encodedStrings[80]));
                certLabel.setEnabled(useKeyCheckBox.isSelected());
                context.applyStyle(certLabel);
                constraints.insets = new Insets(1, 1, 1, 1);
                constraints.gridx = 0;
                constraints.gridy = 4;
                constraints.weightx = 0.1;
                securityPanel.add(certLabel, constraints);
                certFileChooser = new JFileChooser();
                certBrowseButton = new JButton(context.getLabel(encodedStrings[78]));
                certBrowseButton.setEnabled(certLabel.isEnabled());
                certBrowseButton.setActionCommand(encodedStrings[79]);
                certBrowseButton.addActionListener(keyFileListener);
                context.applyStyle(certBrowseButton);
                certPathField = new JTextField();
                certPathField.setEnabled(certLabel.isEnabled());
                context.applyStyle(certPathField);
                styler = context;
                if (flag != 0)
                {
                    break certRow;
                }
                value = styler.getCertPath();
            }
            if (value != null)
            {
                certPathField.setText(context.getCertPath());
            }

            constraints.gridx = 1;
            constraints.gridy = 4;
            constraints.weightx = 0.8;
            securityPanel.add(certPathField, constraints);
            constraints.gridx = 2;
            constraints.gridy = 4;
            constraints.weightx = 0.1;
            securityPanel.add(certBrowseButton, constraints);

            trustCheckBox = new JCheckBox(context.getLabel(encodedStrings[76]));
            trustCheckBox.setBackground(context.getPanelColor());
            styler = context;
        }
        styler.applyStyle(trustCheckBox);
        trustCheckBox.setEnabled(useKeyCheckBox.isSelected());
        if (flag == 0)
        {
            if (trustCheckBox.isEnabled())
            {
                trustCheckBox.setSelected(context.isTrustSelected());
            }

            constraints.gridx = 0;
            constraints.gridy = 5;
            constraints.weightx = 0.1;
            securityPanel.add(trustCheckBox, constraints);
            constraints.gridx = 1;
            constraints.gridy = 5;
            constraints.gridwidth = 2;
            securityPanel.add(Box.createRigidArea(
                    new Dimension(passphraseField.getPreferredSize().width + keyBrowseButton.getPreferredSize().width, 10)));
        }
        securityPanel.revalidate();
    }

    public void itemStateChanged(ItemEvent event)
    {
        int flag = ClientContext.controlFlag;
        Object source = event.getSource();
        boolean matches = source instanceof JCheckBox;
        if (flag == 0)
        {
            if (matches)
            {
                if (source != anonymousCheckBox)
                {
                    return;
                }
                if (flag == 0)
                {
                    if (!anonymousCheckBox.isSelected())
                    {
                        return;
                    }
                    userField.setText(encodedStrings[70]);
                }
                passwordField.setText(encodedStrings[85]);
                if (flag == 0)
                {
                    return;
                }
            }
            matches = source instanceof JComboBox;
        }
        if (matches)
        {
            updateVisibleFields();
            updateLoginPanelVisibility();
            generalTab.removeAll();
            generalTab.add(fieldsPanel);
            generalTab.add(authPanel);
            generalTab.add(Box.createRigidArea(new Dimension(generalTab.getPreferredSize().width, getFieldsHeight())));
            invalidate();
            validate();
            repaint();
        }
    }

    // free height left in the advanced tab below the visible panels
    private int getAdvancedHeight()
    {
        int flag = ClientContext.controlFlag;
        int height = 0;
        String protocolName = context.getSelectedSite().getProtocol();
        int result = context.isProxyPanelShown() ? 1 : 0;
        if (flag == 0)
        {
            if (result != 0)
            {
                height += proxyPanel.getPreferredSize().height;
            }
            result = context.isLoginPanelShown() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (result != 0)
            {
                result = protocolName.equals(encodedStrings[29]) ? 1 : 0;
                if (flag == 0)
                {
                    if (result != 0)
                    {
                        height += loginPanel.getPreferredSize().height;
                    }
                    result = context.isTypePanelShown() ? 1 : 0;
                }
            }
            else
            {
                result = context.isTypePanelShown() ? 1 : 0;
            }
        }
        if (flag == 0)
        {
            if (result != 0)
            {
                int matches = protocolName.equals(encodedStrings[30]) ? 1 : 0;
                if (flag == 0)
                {
                    if (matches == 0)
                    {
                        matches = protocolName.equals(encodedStrings[26]) ? 1 : 0;
                        if (flag != 0)
                        {
                            height = matches;
                            result = context.isFlagsPanelShown() ? 1 : 0;
                        }
                        else if (matches == 0)
                        {
                            result = protocolName.equals(encodedStrings[25]) ? 1 : 0;
                            if (flag == 0)
                            {
                                if (result != 0)
                                {
                                    height += typePanel.getPreferredSize().height;
                                }
                                result = context.isFlagsPanelShown() ? 1 : 0;
                            }
                        }
                        else
                        {
                            height += typePanel.getPreferredSize().height;
                            result = context.isFlagsPanelShown() ? 1 : 0;
                        }
                    }
                    else
                    {
                        height += typePanel.getPreferredSize().height;
                        result = context.isFlagsPanelShown() ? 1 : 0;
                    }
                }
                else
                {
                    height = matches;
                    result = context.isFlagsPanelShown() ? 1 : 0;
                }
            }
            else
            {
                result = context.isFlagsPanelShown() ? 1 : 0;
            }
        }
        if (flag == 0)
        {
            if (result != 0)
            {
                result = protocolName.contains(encodedStrings[17]) ? 1 : 0;
                if (flag != 0)
                {
                    return result;
                }
                if (result != 0)
                {
                    height += flagsPanel.getPreferredSize().height;
                }
            }
            result = panelHeight - height;
        }
        return result;
    }

    // free height left in the general tab below the visible fields
    private int getFieldsHeight()
    {
        int flag = ClientContext.controlFlag;
        int height = 0;
        int visible = hostField.isVisible() ? 1 : 0;
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += hostField.getPreferredSize().height;
            }
            visible = userField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += userField.getPreferredSize().height;
            }
            visible = passwordField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += passwordField.getPreferredSize().height;
            }
            visible = protocolCombo.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += protocolCombo.getPreferredSize().height;
            }
            visible = transferModeCombo.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += transferModeCombo.getPreferredSize().height;
            }
            visible = timeoutField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += timeoutField.getPreferredSize().height;
            }
            visible = keepAliveField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += keepAliveField.getPreferredSize().height;
            }
            visible = keepAliveCheckBox.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += keepAliveCheckBox.getPreferredSize().height;
            }
            visible = urlField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += urlField.getPreferredSize().height;
            }
            visible = fileField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += fileField.getPreferredSize().height;
            }
            visible = keyFileField.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += keyFileField.getPreferredSize().height;
            }
            visible = authPanel.isVisible() ? 1 : 0;
        }
        if (flag == 0)
        {
            if (visible != 0)
            {
                height += authPanel.getPreferredSize().height;
            }
            visible = panelHeight - height;
        }
        return visible;
    }

    private void buildLoginFields()
    {
        loginField = new JTextField();
        context.applyStyle(loginField);

        loginPasswordField = new JPasswordField();
        context.applyStyle(loginPasswordField);

        loginLabel = new JLabel(context.getLabel(encodedStrings[59]));
        context.applyStyle(loginLabel);

        loginPasswordLabel = new JLabel(context.getLabel(encodedStrings[58]));
        context.applyStyle(loginPasswordLabel);

        browseButton = new JButton(context.getLabel(encodedStrings[60]));
        context.applyStyle(browseButton);
        browseButton.addActionListener(new LoginBrowseListener(this));

        TransferModeActionListener listener = new TransferModeActionListener(this, null);
        certCheckBox = new JCheckBox(context.getLabel(encodedStrings[57]));
        certCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(certCheckBox);

        keyCheckBox = new JCheckBox(context.getLabel(encodedStrings[55]));
        keyCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(keyCheckBox);

        selectCheckBox = new JCheckBox(context.getLabel(encodedStrings[56]));
        selectCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(selectCheckBox);

        keyCheckBox.addActionListener(listener);

        loginField.setPreferredSize(new Dimension(180, 22));
        loginPasswordField.setPreferredSize(new Dimension(180, 22));
        loginPasswordLabel.setPreferredSize(new Dimension(loginLabel.getPreferredSize().width, loginPasswordLabel.getPreferredSize().height));

        clearSecurityFields();
        setSecurityEnabled(false);
    }

    private void buildTypeCombo()
    {
        typeCombo = new JComboBox(new String[]{encodedStrings[31], encodedStrings[28], encodedStrings[24]});
        context.applyStyle(typeCombo);

        typeLabel = new JLabel(context.getLabel(encodedStrings[71]));
        context.applyStyle(typeLabel);
    }

    private void buildOptionsPanel()
    {
        optionsPanel = new JPanel();
        optionsPanel.setBackground(context.getPanelColor());

        optionOneCheckBox = new JCheckBox(context.getLabel(encodedStrings[48]));
        optionOneCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(optionOneCheckBox);

        optionTwoCheckBox = new JCheckBox(context.getLabel(encodedStrings[49]));
        optionTwoCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(optionTwoCheckBox);
    }

    private void layoutTypePanel()
    {
        typePanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.14;
        c.gridx = 0;
        c.gridy = 0;
        typePanel.add(typeLabel, c);
        c.weightx = 0.86;
        c.gridx = 1;
        c.gridy = 0;
        typePanel.add(typeCombo, c);
    }

    private void layoutOptionsPanel()
    {
        optionsPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        optionsPanel.add(optionOneCheckBox, c);
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 1;
        optionsPanel.add(optionTwoCheckBox, c);
    }

    private void layoutFlagsPanel()
    {
        flagsPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 0;
        flagCheckBox = new JCheckBox(context.getLabel(encodedStrings[83]));
        flagsPanel.add(flagCheckBox, c);
    }

    private void layoutLoginPanel()
    {
        loginPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridx = 0;
        c.gridy = 0;
        loginPanel.add(certCheckBox, c);
        c.weightx = 0.5;
        c.gridx = 1;
        c.gridy = 0;
        loginPanel.add(selectCheckBox, c);
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 2;
        loginPanel.add(keyCheckBox, c);
        JPanel loginPasswordPanel = new JPanel();
        loginPasswordPanel.setBackground(context.getPanelColor());
        loginPasswordPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        loginPasswordPanel.setOpaque(true);
        loginPasswordPanel.add(loginLabel);
        loginPasswordPanel.add(loginField);
        loginPasswordPanel.add(browseButton);
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        loginPanel.add(loginPasswordPanel, c);
        JPanel passwordLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordLabelPanel.setBackground(context.getPanelColor());
        passwordLabelPanel.setOpaque(true);
        passwordLabelPanel.add(loginPasswordLabel);
        passwordLabelPanel.add(loginPasswordField);
        c.weightx = 1.0;
        c.gridx = 0;
        c.gridy = 3;
        loginPanel.add(passwordLabelPanel, c);
    }

    private void layoutProxyPanel()
    {
        proxyPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 0.12;
        c.gridx = 0;
        c.gridy = 1;
        proxyHostLabel = new JLabel(context.getLabel(encodedStrings[93]));
        context.applyStyle(proxyHostLabel);
        proxyPanel.add(proxyHostLabel, c);

        c.weightx = 0.53;
        c.gridx = 1;
        c.gridy = 1;
        proxyHostField2 = new StyledTextField(settings.getProxyHost(), context);
        context.applyStyle(proxyHostField2);
        proxyHostField2.setEnabled(settings.isProxyEnabled());
        proxyPanel.add(proxyHostField2, c);

        c.weightx = 0.35;
        c.gridx = 2;
        c.gridy = 1;
        proxyPortField = new JTextField(settings.getProxyPort() + "", 4);
        context.applyStyle(proxyPortField);
        proxyPortField.setEnabled(settings.isProxyEnabled());
        proxyPanel.add(proxyPortField, c);

        proxyTypeLabel = new JLabel(context.getLabel(encodedStrings[91]));
        context.applyStyle(proxyTypeLabel);
        c.weightx = 0.15;
        c.gridx = 0;
        c.gridy = 2;
        proxyPanel.add(proxyTypeLabel, c);
        String[] types = new String[]{encodedStrings[0], encodedStrings[89], encodedStrings[88]};
        proxyTypeCombo = new JComboBox(types);
        String proxyType = settings.getProxyType();
        if (ClientContext.controlFlag == 0)
        {
            if (proxyType != null && !proxyType.equals(""))
            {
                proxyTypeCombo.setSelectedItem(proxyType);
            }
            c.weightx = 0.85;
            c.gridx = 1;
            c.gridy = 2;
            proxyPanel.add(proxyTypeCombo, c);

            proxyPortLabel = new JLabel(context.getLabel(encodedStrings[90]));
            context.applyStyle(proxyPortLabel);
            c.weightx = 0.15;
            c.gridx = 0;
            c.gridy = 3;
            proxyPanel.add(proxyPortLabel, c);

            proxyHostField = new StyledTextField("", context);
            context.applyStyle(proxyHostField);
            c.weightx = 0.85;
            c.gridx = 1;
            c.gridy = 3;
            proxyPanel.add(proxyHostField, c);

            proxyPasswordLabel = new JLabel(context.getLabel(encodedStrings[94]));
            context.applyStyle(proxyPasswordLabel);
            c.weightx = 0.15;
            c.gridx = 0;
            c.gridy = 4;
            proxyPanel.add(proxyPasswordLabel, c);

            proxyPasswordField = new StyledPasswordField("", context);
            context.applyStyle(proxyPasswordField);
            c.weightx = 0.85;
            c.gridx = 1;
            c.gridy = 4;
            proxyPanel.add(proxyPasswordField, c);

            proxyUserLabel = new JLabel(context.getLabel(encodedStrings[92]));
            context.applyStyle(proxyUserLabel);
            c.weightx = 0.15;
            c.gridx = 0;
            c.gridy = 5;
            proxyPanel.add(proxyUserLabel, c);

            proxyUserField = new JTextField();
            context.applyStyle(proxyUserField);
            c.weightx = 0.85;
            c.gridx = 1;
            c.gridy = 5;
            proxyPanel.add(proxyUserField, c);

            updateProxyFields();
        }
    }

    private void updateProxyFieldsVisibility()
    {
        int flag = ClientContext.controlFlag;
        boolean value = context.isProxyPanelShown();
        labelShown:
        {
            if (flag == 0)
            {
                if (!value)
                {
                    return;
                }
                if (flag != 0)
                {
                    break labelShown;
                }
                value = protocolCombo.getSelectedItem().equals(encodedStrings[11]);
            }
            if (!value)
            {
                if (flag != 0)
                {
                    proxyUserField.setVisible(false);
                    return;
                }
                if (!protocolCombo.getSelectedItem().equals(encodedStrings[16]))
                {
                    proxyUserLabel.setVisible(false);
                    proxyUserField.setVisible(false);
                    return;
                }
            }
            proxyUserLabel.setVisible(true);
        }
        proxyUserField.setVisible(true);
        if (flag == 0)
        {
            return;
        }
        proxyUserLabel.setVisible(false);
        proxyUserField.setVisible(false);
    }

    private void initListeners()
    {
        //listener to update fields when the tree selection changes
        treeListener = new TreeSelectionForwarder(this);
        treeSelectionHandler = new StateResetter(this);

        if (ClientContext.controlFlag == 0)
        {
            if (!context.isProxyPanelShown())
            {
                return;
            }
        }
        proxyTypeCombo.addItemListener(new ProxyTypeListener(this));
    }

    private void buildPassphraseRow()
    {
        keyFileCheckBox = new JCheckBox(context.getLabel(encodedStrings[87]), context.isKeyFileSelected());
        keyFileCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(keyFileCheckBox);

        keyFileCheckBox.addActionListener(new KeyFileCheckListener(this));

        keyFileField = new JTextField();
        context.applyStyle(keyFileField);

        keyFileButton = new JButton(encodedStrings[86]);
        context.applyStyle(keyFileButton);

        keyFileField.setEnabled(context.isKeyFileSelected());
        keyFileButton.setEnabled(context.isKeyFileSelected());
        keyFileButton.addActionListener(new KeyFileBrowseListener(this));
    }

    private void buildFileLabel()
    {
        fileLabel = new JLabel(context.getLabel(encodedStrings[3]));
        fileLabel.setForeground(context.getLabelColor());
        context.applyStyle(fileLabel);
    }

    private void buildFileField()
    {
        fileField = new JTextField(settings.getFilePath());
        context.applyStyle(fileField);
    }

    private void buildCertLabel()
    {
        urlLabel = new JLabel(context.getLabel(encodedStrings[47]));
        context.applyStyle(urlLabel);
        urlLabel.setForeground(context.getLabelColor());
    }

    private void buildCertRow()
    {
        urlField = new JTextField(settings.getUrl());
        context.applyStyle(urlField);
        urlButton = new JButton(context.getLabel(encodedStrings[2]));
        context.applyStyle(urlButton);
        urlButton.addActionListener(new UrlButtonListener(this));
    }

    private void buildPasswordLabel()
    {
        passwordLabel = new JLabel(context.getLabel(encodedStrings[15]));
        passwordLabel.setForeground(context.getLabelColor());
        passwordLabel.setVisible(context.isPasswordShown());
        context.applyStyle(passwordLabel);
    }

    private void buildPasswordField()
    {
        passwordField = new StyledPasswordField(settings.getPassword(), context);
        context.applyStyle(passwordField);
        passwordField.setEchoChar('*');
        passwordField.setVisible(context.isPasswordShown());
    }

    private void buildSecureCheckBox()
    {
        passwordOptionCheckBox = new JCheckBox(context.getLabel(encodedStrings[46]), settings.isPasswordOption());
        passwordOptionCheckBox.setBackground(context.getPanelColor());
        passwordOptionCheckBox.setFont(new Font(encodedStrings[45], Font.PLAIN, 10));
        passwordOptionCheckBox.setEnabled(context.isPasswordOptionEditable());
        passwordOptionCheckBox.setVisible(context.isPasswordOptionShown());
    }

    private void buildUserLabel()
    {
        userLabel = new JLabel(context.getLabel(encodedStrings[7]));
        context.applyStyle(userLabel);
        userLabel.setForeground(context.getLabelColor());
        userLabel.setVisible(context.isUserShown());
    }

    private void buildUserField()
    {
        userField = new StyledTextField(settings.getUser() + (settings.getUserSuffix().equals("") ? "" : ("" + settings.getUserSuffix())), context);
        context.applyStyle(userField);
        userField.setVisible(context.isUserShown());
        userField.addFocusListener(new PlaceholderFocusHandler(this));
    }

    private void buildAnonymousCheckBox()
    {
        int flag = ClientContext.controlFlag;
        anonymousCheckBox = new JCheckBox(context.getLabel(encodedStrings[69]));
        anonymousCheckBox.setBackground(context.getPanelColor());
        anonymousCheckBox.setFont(new Font(encodedStrings[45], Font.PLAIN, 10));
        if (flag == 0)
        {
            if (settings.getUser() != null)
            {
                if (flag == 0)
                {
                    if (settings.getUser().equalsIgnoreCase(encodedStrings[70]))
                    {
                        anonymousCheckBox.setSelected(true);
                    }
                    anonymousCheckBox.addItemListener(this);
                    anonymousCheckBox.setEnabled(context.isAnonymousEditable());
                }
            }
            else
            {
                anonymousCheckBox.addItemListener(this);
                anonymousCheckBox.setEnabled(context.isAnonymousEditable());
            }
        }

        anonymousCheckBox.setVisible(context.isAnonymousShown());
    }

    private void buildPortField()
    {
        portField = new JTextField(settings.getPort() + "", 4);
        context.applyStyle(portField);
        portField.setEnabled(context.isHostEditable());
        portField.setVisible(context.isPortShown());
    }

    private void buildHostLabel()
    {
        hostLabel = new JLabel(context.getLabel(encodedStrings[54]));
        context.applyStyle(hostLabel);
        hostLabel.setForeground(context.getLabelColor());
        hostLabel.setVisible(context.isHostShown());
    }

    private void buildHostField()
    {
        hostField = new StyledTextField(settings.getHost(), context);
        context.applyStyle(hostField);
        hostField.setEnabled(context.isHostEditable());
        hostField.setVisible(context.isHostShown());
    }

    private void buildSiteLabel()
    {
        siteLabel = new JLabel(context.getLabel(encodedStrings[1]));
        context.applyStyle(siteLabel);
        siteLabel.setForeground(context.getLabelColor());
        siteLabel.setVisible(context.isTransferOptionsShown());
    }

    private void buildTimeoutFields()
    {
        timeoutLabel = new JLabel(context.getLabel(encodedStrings[44]));
        context.applyStyle(timeoutLabel);
        timeoutLabel.setForeground(context.getLabelColor());
        timeoutLabel.setVisible(context.isTransferOptionsShown());
        timeoutField = new NumberField(1L, 100000000L, 10L);
        context.applyStyle(timeoutField);
        timeoutField.setVisible(context.isTransferOptionsShown());
        timeoutField.setValue(context.getConnectTimeout() / MILLIS_PER_SECOND);

        timeoutUnitLabel = new JLabel(context.getLabel(encodedStrings[42]));
        context.applyStyle(timeoutUnitLabel);
        timeoutUnitLabel.setForeground(context.getLabelColor());
        timeoutUnitLabel.setVisible(context.isTransferOptionsShown());

        keepAliveLabel = new JLabel(context.getLabel(encodedStrings[41]));
        context.applyStyle(keepAliveLabel);
        keepAliveLabel.setForeground(context.getLabelColor());
        keepAliveLabel.setVisible(context.isTransferOptionsShown());
        keepAliveField = new NumberField(1L, 100000000L, 10L);
        context.applyStyle(keepAliveField);
        keepAliveField.setVisible(context.isTransferOptionsShown());
        keepAliveField.setValue(context.getKeepAliveInterval() / MILLIS_PER_SECOND);

        keepAliveUnitLabel = new JLabel(context.getLabel(encodedStrings[40]));
        context.applyStyle(keepAliveUnitLabel);
        keepAliveUnitLabel.setForeground(context.getLabelColor());
        keepAliveUnitLabel.setVisible(context.isTransferOptionsShown());
        keepAliveCheckBox = new JCheckBox(context.getLabel(encodedStrings[43]));
        keepAliveCheckBox.setBackground(context.getPanelColor());
        context.applyStyle(keepAliveCheckBox);
        keepAliveCheckBox.setForeground(context.getLabelColor());
        keepAliveCheckBox.setVisible(context.isTransferOptionsShown());
        keepAliveCheckBox.setSelected(context.isKeepAliveSelected());
    }

    private void buildProtocolLabel()
    {
        if (ClientContext.controlFlag == 0)
        {
            if (!hasKeyPanel)
            {
                return;
            }
            protocolLabel = new JLabel(context.getLabel(encodedStrings[84]));
        }
        context.applyStyle(protocolLabel);
    }

    // pairs of {display label, protocol value} for the protocols offered by the context
    private Vector<String[]> getProtocolEntries()
    {
        int flag = ClientContext.controlFlag;
        Vector<String[]> entries = new Vector<>();
        StringTokenizer st = new StringTokenizer(context.getProtocols(), "");

        while (st.hasMoreElements())
        {
            String token = st.nextToken();
            boolean addEntry = token.equals(encodedStrings[30]);
            matched:
            {
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[13], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[29]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[21], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[26]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[4], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[25]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[5], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[50]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[10], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[53]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[12], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[52]);
                }
                if (flag == 0)
                {
                    if (addEntry)
                    {
                        entries.add(new String[]{encodedStrings[11], token});
                        if (flag == 0)
                        {
                            break matched;
                        }
                    }
                    addEntry = token.equals(encodedStrings[51]);
                }
                if (flag == 0 && addEntry)
                {
                    entries.add(new String[]{encodedStrings[16], token});
                }
            }

            if (flag != 0)
            {
                break;
            }
        }
        return entries;
    }

    private void buildProtocolCombo()
    {
        int flag = ClientContext.controlFlag;
        Vector<String[]> protocolData = getProtocolEntries();
        Vector entries = new Vector();
        int index = 0;
        while (true)
        {
            boolean show;
            checked:
            {
                filled:
                {
                    if (index < protocolData.size())
                    {
                        String[] values = protocolData.get(index);
                        protocolLabels.put(values[0], values[1]);
                        entries.add(values[0]);
                        index++;
                        if (flag != 0)
                        {
                            break filled;
                        }
                        if (flag == 0)
                        {
                            continue;
                        }
                    }
                    show = context.isTransferOptionsShown();
                    if (flag != 0)
                    {
                        break checked;
                    }
                    if (!show)
                    {
                        entries.remove(encodedStrings[12]);
                    }
                }
                if (flag != 0)
                {
                    break;
                }
                show = hasKeyPanel;
            }
            if (!show)
            {
                return;
            }
            protocolCombo = new JComboBox(entries.toArray());
            context.applyStyle(protocolCombo);
            protocolCombo.setVisible(context.isProtocolShown());
            protocolCombo.addItemListener(this);
            protocolCombo.setEnabled(context.isProtocolEditable());
            protocolLabel.setEnabled(context.isProtocolEditable());
            break;
        }
        protocolLabel.setVisible(context.isProtocolShown());
    }

    private void applyBorders()
    {
        int flag = ClientContext.controlFlag;
        TitledBorder border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[39]));

        boolean value = context.hasTitleFont();
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            authPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[36]));
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            fieldsPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[35]));
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            loginPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[33]));
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            typePanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[37]));
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            proxyPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[34]));
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            flagsPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(encodedStrings[38]);
            value = context.hasTitleFont();
        }
        if (flag == 0)
        {
            if (value)
            {
                border.setTitleFont(context.getTitleFont());
            }
            optionsPanel.setBorder(border);
            border = BorderFactory.createTitledBorder(context.getLabel(encodedStrings[32]));
            if (flag != 0)
            {
                setBorder(border);
                return;
            }
            value = context.hasTitleFont();
        }
        if (value)
        {
            border.setTitleFont(context.getTitleFont());
        }

        securityPanel.setBorder(border);
    }

    private void updateProxyFields()
    {
        int flag = ClientContext.controlFlag;
        boolean value = proxyTypeCombo.getSelectedItem().equals(encodedStrings[0]);
        Object selected;
        selectionRead:
        {
            if (flag == 0)
            {
                if (value)
                {
                    proxyHostField2.setEnabled(false);
                    proxyPortField.setEnabled(false);
                    proxyHostField.setEnabled(false);
                    proxyPasswordField.setEnabled(false);
                    proxyUserField.setEnabled(false);
                    clearProxyFields();
                    SiteNode site = currentSite;
                    if (flag == 0)
                    {
                        if (site == null)
                        {
                            return;
                        }
                        site = currentSite;
                    }
                    site.setProxyEnabled(false);
                    if (flag == 0)
                    {
                        return;
                    }
                }
                proxyHostField2.setEnabled(true);
                proxyPortField.setEnabled(true);
                proxyHostField.setEnabled(true);
                proxyPasswordField.setEnabled(true);
                proxyUserField.setEnabled(true);
                selected = context;
                if (flag != 0)
                {
                    break selectionRead;
                }
                value = context.isProxyPanelShown();
            }
            if (!value)
            {
                return;
            }
            selected = proxyTypeCombo.getSelectedItem();
        }
        String proxyType = (String) selected;
        if (flag == 0)
        {
            // a different type than the configured one keeps the current field values
            if (settings.getProxyType() != null)
            {
                if (!settings.getProxyType().equals("") && !proxyType.equals(settings.getProxyType()))
                {
                    return;
                }
            }
            proxyHostField2.setText(settings.getProxyHost());
            proxyPortField.setText(Integer.toString(settings.getProxyPort()));
            proxyHostField.setText(settings.getProxyUser());
            proxyPasswordField.setText(settings.getProxyPassword());
            proxyUserField.setText(settings.getProxyAccount());
        }
        SiteNode site = currentSite;
        if (flag == 0)
        {
            if (site == null)
            {
                return;
            }
            site = currentSite;
        }
        site.setProxyEnabled(true);
    }

    private void selectProtocolByValue(String protocol)
    {
        int flag = ClientContext.controlFlag;
        Enumeration keys = protocolLabels.keys();

        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            String value = (String) protocolLabels.get(key);
            notMatched:
            {
                if (flag == 0)
                {
                    if (!value.equals(protocol))
                    {
                        break notMatched;
                    }
                    protocolCombo.setSelectedItem(key);
                    updateVisibleFields();
                }
                if (flag == 0)
                {
                    return;
                }
            }
            if (flag != 0)
            {
                break;
            }
        }
    }

    private void buildTransferModeCombo()
    {
        int flag = ClientContext.controlFlag;
        transferModeCombo = new JComboBox(SecurityMode.all());
        transferModeCombo.setRenderer(new TransferModeRenderer(this, null));
        transferModeCombo.setVisible(context.isTransferOptionsShown());
        transferModeCombo.setEnabled(context.isTransferModeEditable());
        context.applyStyle(transferModeCombo);
        String sc = context.getTransferMode();
        boolean selected = sc.equals(encodedStrings[66]);
        if (flag == 0)
        {
            if (selected)
            {
                transferModeCombo.setSelectedItem(SecurityMode.BASIC);
                if (flag == 0)
                {
                    return;
                }
            }
            selected = sc.equals(encodedStrings[67]);
        }
        if (flag == 0)
        {
            if (selected)
            {
                transferModeCombo.setSelectedItem(SecurityMode.ENHANCED);
                if (flag == 0)
                {
                    return;
                }
            }
            selected = sc.equals(encodedStrings[68]);
        }
        if (selected)
        {
            transferModeCombo.setSelectedItem(SecurityMode.FULL);
        }
    }

    private void resizeFieldsPanel(int diff)
    {
        Dimension size = fieldsPanel.getPreferredSize();
        fieldsPanel.setPreferredSize(new Dimension(size.width, size.height + diff));
        fieldsPanel.validate();
        owner.pack();
    }

    private void updateVisibleFields()
    {
        int flag = ClientContext.controlFlag;
        String hostname = hostField.getText();
        boolean hasPrefix = false;
        int prefixLength = 0;
        boolean startsWithFirst = hostname.startsWith(encodedStrings[18]);
        boolean startsWithSecond;
        if (flag == 0)
        {
            if (!startsWithFirst)
            {
                startsWithSecond = hostname.startsWith(encodedStrings[19]);
                if (flag == 0)
                {
                    if (startsWithSecond)
                    {
                        startsWithFirst = true;
                        hasPrefix = startsWithFirst;
                    }
                    startsWithSecond = hostname.startsWith(encodedStrings[19]);
                }
            }
            else
            {
                startsWithFirst = true;
                hasPrefix = startsWithFirst;
                startsWithSecond = hostname.startsWith(encodedStrings[19]);
            }
        }
        else
        {
            hasPrefix = startsWithFirst;
            startsWithSecond = hostname.startsWith(encodedStrings[19]);
        }
        labelsReset:
        {
            prefixFound:
            {
                if (flag == 0)
                {
                    if (startsWithSecond)
                    {
                        prefixLength = 8;
                        if (flag == 0)
                        {
                            break prefixFound;
                        }
                    }
                    startsWithSecond = hostname.startsWith(encodedStrings[18]);
                }
                if (flag != 0)
                {
                    break labelsReset;
                }
                if (startsWithSecond)
                {
                    prefixLength = 7;
                }
            }
            userLabel.setText(context.getMessages().getText(encodedStrings[7]));
            passwordLabel.setText(context.getMessages().getText(encodedStrings[15]));
            updateProxyFieldsVisibility();
            startsWithSecond = false;
        }
        boolean showTypePanel = startsWithSecond;
        boolean matches = protocolCombo.getSelectedItem().toString().contains(encodedStrings[12]);
        done:
        {
            fieldsUpdated:
            {
                if (flag == 0)
                {
                    if (matches)
                    {
                        matches = isDefaultPort();
                        if (flag == 0)
                        {
                            if (matches)
                            {
                                portField.setText(encodedStrings[6]);
                            }
                            hostLabel.setVisible(context.isHostShown());
                            hostField.setVisible(context.isHostShown());
                            portField.setVisible(context.isPortShown());
                            optionsPanel.setVisible(false);
                            portField.setEnabled(true);
                            passwordOptionCheckBox.setVisible(false);
                            anonymousCheckBox.setVisible(false);
                            transferModeCombo.setEnabled(true);
                            transferModeCombo.setVisible(true);
                            siteLabel.setVisible(true);
                            timeoutLabel.setVisible(true);
                            timeoutField.setVisible(true);
                            timeoutUnitLabel.setVisible(true);
                            keepAliveLabel.setVisible(true);
                            keepAliveField.setVisible(true);
                            keepAliveUnitLabel.setVisible(true);
                            keepAliveCheckBox.setVisible(true);
                            flagsPanel.setVisible(false);
                            matches = lastProtocol.contains(encodedStrings[12]);
                        }
                        if (flag == 0)
                        {
                            if (!matches)
                            {
                                int growth = transferModeCombo.getPreferredSize().height;
                                if (flag == 0)
                                {
                                    if (lastProtocol.contains(encodedStrings[17]))
                                    {
                                        growth += hostField.getPreferredSize().height;
                                    }
                                }
                                resizeFieldsPanel(growth);
                            }
                            matches = hasPrefix;
                        }
                        if (flag != 0)
                        {
                            break done;
                        }
                        if (!matches)
                        {
                            break fieldsUpdated;
                        }
                        hostField.setText(hostname.substring(prefixLength));
                        if (flag == 0)
                        {
                            break fieldsUpdated;
                        }
                    }
                    matches = protocolCombo.getSelectedItem().equals(encodedStrings[21]);
                }
                if (flag == 0)
                {
                    if (matches)
                    {
                        matches = isDefaultPort();
                        if (flag == 0)
                        {
                            if (matches)
                            {
                                portField.setText(encodedStrings[8]);
                            }
                            hostLabel.setVisible(context.isHostShown());
                            hostField.setVisible(context.isHostShown());
                            portField.setVisible(context.isPortShown());
                            optionsPanel.setVisible(false);
                            portField.setEnabled(true);
                            passwordOptionCheckBox.setVisible(false);
                            anonymousCheckBox.setVisible(false);
                            transferModeCombo.setEnabled(false);
                            transferModeCombo.setVisible(false);
                            siteLabel.setVisible(false);
                            timeoutLabel.setVisible(false);
                            timeoutField.setVisible(false);
                            timeoutUnitLabel.setVisible(false);
                            keepAliveLabel.setVisible(false);
                            keepAliveField.setVisible(false);
                            keepAliveUnitLabel.setVisible(false);
                            keepAliveCheckBox.setVisible(false);
                            flagsPanel.setVisible(false);
                            matches = lastProtocol.contains(encodedStrings[12]);
                        }
                        resized:
                        {
                            if (flag == 0)
                            {
                                if (matches)
                                {
                                    resizeFieldsPanel(-transferModeCombo.getPreferredSize().height);
                                    if (flag == 0)
                                    {
                                        matches = hasPrefix;
                                        break resized;
                                    }
                                }
                                matches = lastProtocol.contains(encodedStrings[17]);
                            }
                            if (flag == 0)
                            {
                                if (matches)
                                {
                                    resizeFieldsPanel(hostField.getPreferredSize().height);
                                }
                                matches = hasPrefix;
                            }
                        }
                        if (flag != 0)
                        {
                            break done;
                        }
                        if (!matches)
                        {
                            break fieldsUpdated;
                        }
                        hostField.setText(hostname.substring(prefixLength));
                        if (flag == 0)
                        {
                            break fieldsUpdated;
                        }
                    }
                    matches = protocolCombo.getSelectedItem().equals(encodedStrings[5]);
                }
                if (flag == 0)
                {
                    if (matches)
                    {
                        showTypePanel = true;
                        matches = isDefaultPort();
                        if (flag == 0)
                        {
                            if (matches)
                            {
                                portField.setText(encodedStrings[14]);
                            }
                            hostLabel.setVisible(context.isHostShown());
                            hostField.setVisible(context.isHostShown());
                            portField.setVisible(context.isPortShown());
                            optionsPanel.setVisible(context.isOptionsPanelShown());
                            portField.setEnabled(true);
                            passwordOptionCheckBox.setVisible(context.isPasswordOptionShown());
                            anonymousCheckBox.setVisible(context.isAnonymousShown());
                            passwordOptionCheckBox.setEnabled(context.isPasswordOptionEditable());
                            anonymousCheckBox.setEnabled(context.isAnonymousEditable());
                            transferModeCombo.setEnabled(false);
                            transferModeCombo.setVisible(false);
                            siteLabel.setVisible(false);
                            timeoutLabel.setVisible(false);
                            timeoutField.setVisible(false);
                            timeoutUnitLabel.setVisible(false);
                            keepAliveLabel.setVisible(false);
                            keepAliveField.setVisible(false);
                            keepAliveUnitLabel.setVisible(false);
                            keepAliveCheckBox.setVisible(false);
                            flagsPanel.setVisible(false);
                            matches = lastProtocol.contains(encodedStrings[12]);
                        }
                        resized:
                        {
                            if (flag == 0)
                            {
                                if (matches)
                                {
                                    resizeFieldsPanel(-transferModeCombo.getPreferredSize().height);
                                    if (flag == 0)
                                    {
                                        matches = hasPrefix;
                                        break resized;
                                    }
                                }
                                matches = lastProtocol.contains(encodedStrings[17]);
                            }
                            if (flag == 0)
                            {
                                if (matches)
                                {
                                    resizeFieldsPanel(hostField.getPreferredSize().height);
                                }
                                matches = hasPrefix;
                            }
                        }
                        if (flag != 0)
                        {
                            break done;
                        }
                        if (!matches)
                        {
                            break fieldsUpdated;
                        }
                        hostField.setText(hostname.substring(prefixLength));
                        if (flag == 0)
                        {
                            break fieldsUpdated;
                        }
                    }
                    matches = protocolCombo.getSelectedItem().equals(encodedStrings[10]);
                }
                if (flag == 0)
                {
                    if (matches)
                    {
                        hostLabel.setVisible(context.isHostShown());
                        hostField.setVisible(context.isHostShown());
                        optionsPanel.setVisible(false);
                        portField.setVisible(false);
                        passwordOptionCheckBox.setVisible(false);
                        anonymousCheckBox.setVisible(false);
                        transferModeCombo.setVisible(false);
                        siteLabel.setVisible(false);
                        timeoutLabel.setVisible(false);
                        timeoutField.setVisible(false);
                        timeoutUnitLabel.setVisible(false);
                        keepAliveLabel.setVisible(false);
                        keepAliveField.setVisible(false);
                        keepAliveUnitLabel.setVisible(false);
                        keepAliveCheckBox.setVisible(false);
                        flagsPanel.setVisible(false);
                        boolean resetHost = lastProtocol.contains(encodedStrings[12]);
                        hostDefault:
                        {
                            hostChecked:
                            {
                                resized:
                                {
                                    if (flag == 0)
                                    {
                                        if (resetHost)
                                        {
                                            resizeFieldsPanel(-transferModeCombo.getPreferredSize().height);
                                            if (flag == 0)
                                            {
                                                break resized;
                                            }
                                        }
                                        resetHost = lastProtocol.contains(encodedStrings[17]);
                                    }
                                    if (flag != 0)
                                    {
                                        break hostChecked;
                                    }
                                    if (resetHost)
                                    {
                                        resizeFieldsPanel(hostField.getPreferredSize().height);
                                    }
                                }
                                if (flag != 0)
                                {
                                    break hostDefault;
                                }
                                resetHost = hostField.getText().equals("");
                            }
                            if (!resetHost)
                            {
                                if (flag != 0)
                                {
                                    break fieldsUpdated;
                                }
                                if (hostField.getText() != null)
                                {
                                    break fieldsUpdated;
                                }
                            }
                        }
                        hostField.setText(encodedStrings[18]);
                        if (flag == 0)
                        {
                            break fieldsUpdated;
                        }
                    }
                    matches = protocolCombo.getSelectedItem().equals(encodedStrings[11]);
                }
                defaultFields:
                {
                    otherProtocol:
                    {
                        if (flag == 0)
                        {
                            if (!matches)
                            {
                                matches = protocolCombo.getSelectedItem().equals(encodedStrings[16]);
                                if (flag != 0)
                                {
                                    break defaultFields;
                                }
                                if (!matches)
                                {
                                    break otherProtocol;
                                }
                            }
                            portField.setVisible(false);
                            anonymousCheckBox.setVisible(false);
                            passwordOptionCheckBox.setVisible(false);
                            hostLabel.setVisible(false);
                            hostField.setVisible(false);
                            transferModeCombo.setVisible(false);
                            siteLabel.setVisible(false);
                            timeoutLabel.setVisible(false);
                            timeoutField.setVisible(false);
                            timeoutUnitLabel.setVisible(false);
                            keepAliveLabel.setVisible(false);
                            keepAliveField.setVisible(false);
                            keepAliveUnitLabel.setVisible(false);
                            keepAliveCheckBox.setVisible(false);
                            flagsPanel.setVisible(true);
                            optionsPanel.setVisible(false);
                            userLabel.setText(context.getMessages().getText(encodedStrings[23]));
                            passwordLabel.setText(context.getMessages().getText(encodedStrings[22]));
                            matches = lastProtocol.contains(encodedStrings[17]);
                        }
                        if (flag != 0)
                        {
                            break done;
                        }
                        if (matches)
                        {
                            break fieldsUpdated;
                        }
                        matches = lastProtocol.contains(encodedStrings[12]);
                        if (flag == 0)
                        {
                            if (matches)
                            {
                                resizeFieldsPanel(-(hostField.getPreferredSize().height + transferModeCombo.getPreferredSize().height));
                                if (flag == 0)
                                {
                                    break fieldsUpdated;
                                }
                            }
                            matches = lastProtocol.contains(encodedStrings[12]);
                        }
                        if (flag != 0)
                        {
                            break done;
                        }
                        if (matches)
                        {
                            break fieldsUpdated;
                        }
                        resizeFieldsPanel(-hostField.getPreferredSize().height);
                        if (flag == 0)
                        {
                            break fieldsUpdated;
                        }
                    }
                    matches = isDefaultPort();
                }
                if (flag == 0)
                {
                    if (matches)
                    {
                        if (flag == 0)
                        {
                            if (!protocolCombo.getSelectedItem().equals(encodedStrings[13]))
                            {
                                matches = protocolCombo.getSelectedItem().equals(encodedStrings[4]);
                                if (flag == 0)
                                {
                                    if (matches)
                                    {
                                        portField.setText(encodedStrings[9]);
                                    }
                                    matches = context.isHostEditable();
                                }
                            }
                            else
                            {
                                portField.setText(encodedStrings[9]);
                                matches = context.isHostEditable();
                            }
                        }
                        else
                        {
                            portField.setText(encodedStrings[9]);
                            matches = context.isHostEditable();
                        }
                    }
                    else
                    {
                        matches = context.isHostEditable();
                    }
                }
                if (flag == 0)
                {
                    if (matches)
                    {
                        portField.setEnabled(true);
                    }
                    showTypePanel = true;
                    hostLabel.setVisible(context.isHostShown());
                    hostField.setVisible(context.isHostShown());
                    portField.setVisible(context.isPortShown());
                    passwordOptionCheckBox.setVisible(context.isPasswordOptionShown());
                    anonymousCheckBox.setVisible(context.isAnonymousShown());
                    passwordOptionCheckBox.setEnabled(context.isPasswordOptionEditable());
                    anonymousCheckBox.setEnabled(context.isAnonymousEditable());
                    transferModeCombo.setVisible(false);
                    siteLabel.setVisible(false);
                    timeoutLabel.setVisible(false);
                    timeoutField.setVisible(false);
                    timeoutUnitLabel.setVisible(false);
                    keepAliveLabel.setVisible(false);
                    keepAliveField.setVisible(false);
                    keepAliveUnitLabel.setVisible(false);
                    keepAliveCheckBox.setVisible(false);
                    flagsPanel.setVisible(false);
                    optionsPanel.setVisible(context.isOptionsPanelShown());
                    matches = lastProtocol.contains(encodedStrings[12]);
                }
                resized:
                {
                    if (flag == 0)
                    {
                        if (matches)
                        {
                            resizeFieldsPanel(-transferModeCombo.getPreferredSize().height);
                            if (flag == 0)
                            {
                                matches = hasPrefix;
                                break resized;
                            }
                        }
                        matches = lastProtocol.contains(encodedStrings[17]);
                    }
                    if (flag == 0)
                    {
                        if (matches)
                        {
                            resizeFieldsPanel(hostField.getPreferredSize().height);
                        }
                        matches = hasPrefix;
                    }
                }
                if (flag != 0)
                {
                    break done;
                }
                if (matches)
                {
                    hostField.setText(hostname.substring(prefixLength));
                }
            }
            matches = context.isTypePanelShown();
        }
        securityChecked:
        {
            if (flag == 0)
            {
                if (matches)
                {
                    matches = showTypePanel;
                    if (flag != 0)
                    {
                        break securityChecked;
                    }
                    if (matches)
                    {
                        typePanel.setVisible(true);
                        loginPanel.setVisible(false);
                        flagsPanel.setVisible(false);
                        if (flag == 0)
                        {
                            lastProtocol = protocolCombo.getSelectedItem().toString();
                            return;
                        }
                    }
                }
                if (flag != 0)
                {
                    clearSecurityFields();
                    lastProtocol = protocolCombo.getSelectedItem().toString();
                    return;
                }
                matches = context.isLoginPanelShown();
            }
        }
        if (matches)
        {
            if (flag == 0)
            {
                if (protocolCombo.getSelectedItem().equals(encodedStrings[21]))
                {
                    typePanel.setVisible(false);
                    optionsPanel.setVisible(false);
                    certCheckBox.setSelected(true);
                    certCheckBox.setEnabled(true);
                    keyCheckBox.setEnabled(true);
                    boolean enable = false;
                    if (flag == 0)
                    {
                        if (context.getProperty(encodedStrings[20]) != null)
                        {
                            enable = Boolean.valueOf(context.getProperty(encodedStrings[20]));
                        }
                        keyCheckBox.setSelected(enable);
                        browseButton.setEnabled(enable);
                        loginField.setEnabled(enable);
                    }
                    loginPasswordField.setEnabled(enable);
                    if (flag == 0)
                    {
                        if (enable)
                        {
                            loginField.setText(settings.getLogin());
                            loginPasswordField.setText(settings.getLoginPassword());
                        }
                    }
                    else
                    {
                        loginPasswordField.setText(settings.getLoginPassword());
                    }
                    if (flag == 0)
                    {
                        lastProtocol = protocolCombo.getSelectedItem().toString();
                        return;
                    }
                }
                typePanel.setVisible(false);
                setSecurityEnabled(false);
            }
        }
        else
        {
            typePanel.setVisible(false);
            setSecurityEnabled(false);
        }
        clearSecurityFields();
        lastProtocol = protocolCombo.getSelectedItem().toString();
    }

    private boolean isDefaultPort()
    {
        int flag = ClientContext.controlFlag;
        String port = portField.getText();
        boolean isDefaultPort = port.equals(encodedStrings[9]);
        if (flag == 0)
        {
            if (!isDefaultPort)
            {
                isDefaultPort = port.equals(encodedStrings[8]);
                if (flag != 0)
                {
                    return isDefaultPort;
                }
                if (!isDefaultPort)
                {
                    isDefaultPort = port.equals(encodedStrings[14]);
                    if (flag != 0)
                    {
                        return isDefaultPort;
                    }
                    if (!isDefaultPort)
                    {
                        isDefaultPort = port.equals(encodedStrings[6]);
                        if (flag != 0)
                        {
                            return isDefaultPort;
                        }
                        if (!isDefaultPort)
                        {
                            return false;
                        }
                    }
                }
            }
            isDefaultPort = true;
        }
        return isDefaultPort;
    }

    public void resetForm()
    {
        clearForm();
    }

    public void setCallback(RemoteFileSystem callback)
    {
        this.callback = callback;
    }

    private void onTreeSelection(TreeSelectionEvent event)
    {
        int flag = ClientContext.controlFlag;
        SiteNode site = (SiteNode) event.getPath().getLastPathComponent();
        boolean root = site.isRoot();
        if (flag == 0)
        {
            if (!root)
            {
                loadSite(site);
                updateLoginPanelVisibility();
                if (flag == 0)
                {
                    return;
                }
            }
            if (flag != 0)
            {
                siteChanged = true;
                return;
            }
            root = siteChanged;
        }
        if (root)
        {
            return;
        }
        setFieldsEnabled(false);
        setProxyFieldsEnabled(false);
        siteChanged = true;
    }

    private void loadSite(SiteNode site)
    {
        int flag = ClientContext.controlFlag;
        currentSite = site;
        boolean shown = siteChanged;
        if (flag == 0)
        {
            if (shown)
            {
                setFieldsEnabled(true);
                siteChanged = false;
            }
            hostField.setText(site.getHost());
            portField.setText(Integer.toString(site.getPort()));
            userField.setText(site.getUser());
            passwordField.setText(site.getPassword());
            savePasswordCheckBox.setSelected(site.isSavePassword());
            setPasswordEnabled(true);
            shown = context.isUrlFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                urlField.setText(site.getUrl());
            }
            shown = context.isFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                fileField.setText(site.getFilePath());
            }
            selectProtocolByValue(site.getProtocol());
            shown = context.isKeyFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                keyFileCheckBox.setSelected(site.isKeyFileEnabled());
                keyFileField.setText(site.getKeyFile());
            }
            shown = context.isProxyPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                loadProxySettings(site);
            }
            hostField.requestFocus();
            passwordOptionCheckBox.setSelected(site.isPasswordOption());
            anonymousCheckBox.setSelected(site.isAnonymous());
            shown = context.isTransferOptionsShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                transferModeCombo.setSelectedItem(SecurityMode.forName(site.getTransferMode()));
                timeoutField.setValue(site.getConnectTimeout() / MILLIS_PER_SECOND);
                keepAliveField.setValue(site.getKeepAliveInterval() / MILLIS_PER_SECOND);
                keepAliveCheckBox.setSelected(site.isKeepAlive());
            }
            shown = context.isLoginPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                loadSecurity(site);
            }
            shown = context.isTypePanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                typeCombo.setSelectedItem(site.getType());
            }
            shown = context.isFlagsPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                flagCheckBox.setSelected(site.isFlag());
            }
            if (flag != 0)
            {
                trustCheckBox.setEnabled(useKeyCheckBox.isSelected());
                return;
            }
            shown = context.isOptionsPanelShown();
        }
        if (shown)
        {
            optionTwoCheckBox.setSelected(site.isOptionTwo());
            optionOneCheckBox.setSelected(site.isOptionOne());
        }
        useKeyCheckBox.setSelected(site.isUseKey());
        keyFileLabel.setEnabled(useKeyCheckBox.isSelected());
        certLabel.setEnabled(useKeyCheckBox.isSelected());
        keyPathField.setText(site.getKeyPath());
        passphraseField.setText(site.getPassphrase());
        certPathField.setText(site.getCertPath());
        keyAuthLabel.setEnabled(site.isCertAliasEnabled());
        certAliasField.setText(site.getCertAlias());
        trustCheckBox.setSelected(site.isTrust());
        keyPathField.setEnabled(keyFileLabel.isEnabled());
        keyBrowseButton.setEnabled(keyFileLabel.isEnabled());
        passphraseLabel.setEnabled(keyFileLabel.isEnabled());
        passphraseField.setEnabled(keyFileLabel.isEnabled());
        keyPathField.setEnabled(keyFileLabel.isEnabled());
        certPathField.setEnabled(certLabel.isEnabled());
        certBrowseButton.setEnabled(certLabel.isEnabled());
        keyAuthLabel.setEnabled(useKeyCheckBox.isSelected());
        certAliasField.setEnabled(keyAuthLabel.isEnabled());
        trustCheckBox.setEnabled(useKeyCheckBox.isSelected());
    }

    private void loadSecurity(SiteNode site)
    {
        int flag = ClientContext.controlFlag;
        clearSecurityFields();
        if (flag == 0)
        {
            if (site.getProtocol().equals(encodedStrings[29]))
            {
                setSecurityEnabled(true);
                if (flag == 0)
                {
                    if (site.isCertSelected())
                    {
                        certCheckBox.setSelected(true);
                        setPasswordEnabled(true);
                        if (flag != 0)
                        {
                            certCheckBox.setSelected(false);
                            setPasswordEnabled(false);
                        }
                    }
                    else
                    {
                        certCheckBox.setSelected(false);
                        setPasswordEnabled(false);
                    }
                }
                else
                {
                    setPasswordEnabled(false);
                }

                selectCheckBox.setSelected(site.isSelectSelected());

                if (flag == 0)
                {
                    if (site.isKeySelected())
                    {
                        keyCheckBox.setSelected(true);
                        loginField.setEnabled(true);
                        loginField.setText(site.getLogin());
                        browseButton.setEnabled(true);
                        loginPasswordField.setEnabled(true);
                        loginPasswordField.setText(site.getLoginPassword());
                        if (flag == 0)
                        {
                            return;
                        }
                    }
                    keyCheckBox.setSelected(false);
                    loginField.setText("");
                    loginField.setEnabled(false);
                    browseButton.setEnabled(false);
                    loginPasswordField.setEnabled(false);
                    loginPasswordField.setText("");
                }
                if (flag == 0)
                {
                    return;
                }
            }
            setSecurityEnabled(false);
        }
        setPasswordEnabled(true);
    }

    private void setPasswordEnabled(boolean value)
    {
        int flag = ClientContext.controlFlag;
        JPasswordField field = passwordField;
        boolean enabled = savePasswordCheckBox.isSelected();
        decided:
        {
            if (flag == 0)
            {
                if (enabled)
                {
                    enabled = false;
                    break decided;
                }
                enabled = value;
            }
            if (flag == 0)
            {
                enabled = enabled ? true : false;
            }
        }
        field.setEnabled(enabled);
        if (flag == 0)
        {
            if (passwordField.isEnabled())
            {
                return;
            }
        }
        passwordField.setText("");
    }

    private void loadProxySettings(SiteNode site)
    {
        int flag = ClientContext.controlFlag;
        JComboBox combo = proxyTypeCombo;
        String proxyType;
        if (flag == 0)
        {
            if (!site.isProxyEnabled())
            {
                proxyType = encodedStrings[0];
            }
            else
            {
                proxyType = site.getProxyType();
            }
        }
        else
        {
            proxyType = site.getProxyType();
        }
        combo.setSelectedItem(proxyType);
        if (flag == 0)
        {
            if (!proxyTypeCombo.getSelectedItem().equals(encodedStrings[0]))
            {
                proxyHostField2.setText(site.getProxyHost());
                proxyPortField.setText(site.getProxyPassword());
                proxyHostField.setText(site.getProxyUser());
                proxyPasswordField.setText(site.getProxyPassword());
                proxyPortField.setText(Integer.toString(site.getProxyPort()));
                proxyUserField.setText(site.getProxyAccount());
                setProxyFieldsEnabled(true);
                SiteNode target = currentSite;
                if (flag == 0)
                {
                    if (target == null)
                    {
                        return;
                    }
                    target = currentSite;
                }
                target.setProxyEnabled(true);
                if (flag == 0)
                {
                    return;
                }
            }
            setProxyFieldsEnabled(false);
            clearProxyFields();
        }
        SiteNode target = currentSite;
        if (flag == 0)
        {
            if (target == null)
            {
                return;
            }
            target = currentSite;
        }
        target.setProxyEnabled(false);
    }

    private void setProxyFieldsEnabled(boolean enabled)
    {
        if (ClientContext.controlFlag == 0)
        {
            if (!context.isProxyPanelShown())
            {
                return;
            }
            proxyHostField2.setEnabled(enabled);
            proxyPortField.setEnabled(enabled);
            proxyHostField.setEnabled(enabled);
            proxyPasswordField.setEnabled(enabled);
        }
        proxyUserField.setEnabled(enabled);
    }

    private void clearProxyFields()
    {
        proxyHostField2.setText("");
        proxyPortField.setText("");
        proxyHostField.setText("");
        proxyPasswordField.setText("");
        proxyUserField.setText("");
    }

    private void clearSecurityFields()
    {
        certCheckBox.setSelected(false);
        keyCheckBox.setSelected(false);
        loginField.setText("");
        loginPasswordField.setText("");
    }

    private void setFieldsEnabled(boolean enabled)
    {
        int flag = ClientContext.controlFlag;
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        userField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        protocolCombo.setEnabled(enabled);
        anonymousCheckBox.setEnabled(enabled);
        passwordOptionCheckBox.setEnabled(enabled);
        boolean shown = context.isUrlFieldShown();
        if (flag == 0)
        {
            if (shown)
            {
                urlField.setEnabled(enabled);
                urlButton.setEnabled(enabled);
            }
            shown = context.isFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                fileField.setEnabled(enabled);
            }
            shown = context.isKeyFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                keyFileCheckBox.setEnabled(enabled);
                keyFileField.setEnabled(enabled);
                keyFileButton.setEnabled(enabled);
            }
            shown = context.isProxyPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                proxyTypeCombo.setEnabled(enabled);
            }
            if (flag != 0)
            {
                setSecurityEnabled(enabled);
                return;
            }
            shown = context.isLoginPanelShown();
        }
        if (!shown)
        {
            return;
        }
        setSecurityEnabled(enabled);
    }

    private void clearForm()
    {
        int flag = ClientContext.controlFlag;
        String nullReplacer = "";
        hostField.setText(nullReplacer);
        userField.setText(nullReplacer);
        passwordField.setText(nullReplacer);
        boolean shown = context.isUrlFieldShown();
        if (flag == 0)
        {
            if (shown)
            {
                urlField.setText(nullReplacer);
            }
            shown = context.isFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                fileField.setText(nullReplacer);
            }
            shown = context.isKeyFileFieldShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                keyFileField.setText(nullReplacer);
                keyFileCheckBox.setSelected(false);
            }
            shown = context.isProxyPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                proxyTypeCombo.setSelectedItem(encodedStrings[0]);
                proxyHostField2.setText(nullReplacer);
                proxyPortField.setText(nullReplacer);
                proxyHostField.setText(nullReplacer);
                proxyPasswordField.setText(nullReplacer);
                proxyUserField.setText(nullReplacer);
            }
            shown = context.isLoginPanelShown();
        }
        if (flag == 0)
        {
            if (shown)
            {
                certCheckBox.setSelected(false);
                keyCheckBox.setSelected(false);
                loginField.setText(nullReplacer);
                loginPasswordField.setText(nullReplacer);
            }
            if (flag != 0)
            {
                certAliasField.setText(certAliasResetText);
                return;
            }
            shown = context.isSecurityTabShown();
        }
        if (!shown)
        {
            return;
        }
        certAliasField.setText(certAliasResetText);
    }

    private void setSecurityEnabled(boolean enabled)
    {
        certCheckBox.setEnabled(enabled);
        keyCheckBox.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        loginField.setEnabled(enabled);
        loginPasswordField.setEnabled(enabled);
    }

    protected void saveSite()
    {
        int flag = ClientContext.controlFlag;
        try
        {
            // copy of the site before editing, used to detect changes
            SiteNode original = null;
            SiteNode site = currentSite;
            snapshot:
            {
                if (flag == 0)
                {
                    if (site == null)
                    {
                        currentSite = new SiteNode();
                        if (flag == 0)
                        {
                            break snapshot;
                        }
                    }
                    site = currentSite;
                }
                if (flag == 0)
                {
                    if (site.getNodeType().equals(encodedStrings[27]))
                    {
                        site = new SiteNode(currentSite);
                        original = site;
                    }
                }
                else
                {
                    original = site;
                }
            }

            currentSite.setHost(hostField.getText());
            try
            {
                currentSite.setPort(Integer.parseInt(portField.getText()));
            }
            catch (Exception ex)
            {
                currentSite.setPort(0);
            }
            currentSite.setUser(userField.getText());
            currentSite.setPasswordOption(passwordOptionCheckBox.isSelected());
            currentSite.setAnonymous(anonymousCheckBox.isSelected());

            boolean enableCurrentSite = context.isUrlFieldShown();
            if (flag == 0)
            {
                if (enableCurrentSite)
                {
                    currentSite.setUrl(urlField.getText());
                }
                enableCurrentSite = context.isFileFieldShown();
            }
            Object protocol;
            protocolRead:
            {
                if (flag == 0)
                {
                    if (enableCurrentSite)
                    {
                        currentSite.setFilePath(fileField.getText());
                    }
                    protocol = context;
                    if (flag != 0)
                    {
                        break protocolRead;
                    }
                    enableCurrentSite = context.isKeyFileFieldShown();
                }
                if (enableCurrentSite)
                {
                    currentSite.setKeyFileEnabled(keyFileCheckBox.isSelected());
                    currentSite.setKeyFile(keyFileField.getText());
                }
                currentSite.setPassword(new String(passwordField.getPassword()));
                protocol = protocolLabels.get(protocolCombo.getSelectedItem());
            }
            currentSite.setProtocol((String) protocol);
            currentSite.setTransferMode(transferModeCombo.getSelectedItem().toString());
            currentSite.setConnectTimeout(timeoutField.getValue() * MILLIS_PER_SECOND);
            currentSite.setKeepAliveInterval(keepAliveField.getValue() * MILLIS_PER_SECOND);
            currentSite.setKeepAlive(keepAliveCheckBox.isSelected());
            proxySaved:
            {
                if (flag == 0)
                {
                    if (context.isProxyPanelShown())
                    {
                        currentSite.setProxyType((String) proxyTypeCombo.getSelectedItem());
                        if (flag == 0)
                        {
                            if (!proxyTypeCombo.getSelectedItem().equals(encodedStrings[0]))
                            {
                                currentSite.setProxyEnabled(true);
                                currentSite.setProxyHost(proxyHostField2.getText());
                                int proxyPort = -1;
                                try
                                {
                                    proxyPort = Integer.parseInt(proxyPortField.getText());
                                }
                                catch (Exception ex)
                                {
                                }
                                currentSite.setProxyPort(proxyPort);
                                currentSite.setProxyUser(proxyHostField.getText());
                                currentSite.setProxyPassword(new String(proxyPasswordField.getPassword()));
                                currentSite.setProxyAccount(proxyUserField.getText());
                                if (flag == 0)
                                {
                                    break proxySaved;
                                }
                            }
                        }
                        currentSite.setProxyEnabled(false);
                        if (flag != 0)
                        {
                            currentSite.setProxyEnabled(false);
                        }
                    }
                    else
                    {
                        currentSite.setProxyEnabled(false);
                    }
                }
                else
                {
                    currentSite.setProxyEnabled(false);
                }
            }
            loginSaved:
            {
                if (flag == 0)
                {
                    if (context.isLoginPanelShown())
                    {
                        currentSite.setLoginOptionsUsed(true);
                        SiteNode loginTarget = currentSite;
                        if (flag == 0)
                        {
                            if (loginTarget.getProtocol().equals(encodedStrings[29]))
                            {
                                currentSite.setKeySelected(keyCheckBox.isSelected());
                                currentSite.setCertSelected(certCheckBox.isSelected());
                                currentSite.setSelectSelected(selectCheckBox.isSelected());
                                currentSite.setLogin(loginField.getText());
                                currentSite.setLoginPassword(new String(loginPasswordField.getPassword()));
                                if (flag == 0)
                                {
                                    break loginSaved;
                                }
                            }
                            currentSite.setKeySelected(false);
                            currentSite.setCertSelected(false);
                            currentSite.setLogin("");
                            loginTarget = currentSite;
                        }
                        loginTarget.setLoginPassword("");
                        if (flag != 0)
                        {
                            currentSite.setLoginOptionsUsed(false);
                        }
                    }
                    else
                    {
                        currentSite.setLoginOptionsUsed(false);
                    }
                }
                else
                {
                    currentSite.setLoginOptionsUsed(false);
                }
            }
            enableCurrentSite = context.isTypePanelShown();
            typeSaved:
            {
                if (flag == 0)
                {
                    if (enableCurrentSite)
                    {
                        String protocolName = currentSite.getProtocol();
                        String type = protocolName;
                        if (flag == 0)
                        {
                            if (!type.equals(encodedStrings[30]))
                            {
                                type = protocolName;
                                if (flag == 0)
                                {
                                    if (!type.equals(encodedStrings[26]))
                                    {
                                        enableCurrentSite = protocolName.equals(encodedStrings[25]);
                                        if (flag != 0)
                                        {
                                            break typeSaved;
                                        }
                                        if (!enableCurrentSite)
                                        {
                                            enableCurrentSite = context.isOptionsPanelShown();
                                            break typeSaved;
                                        }
                                    }
                                    type = typeCombo.getSelectedItem().toString();
                                }
                            }
                            else
                            {
                                type = typeCombo.getSelectedItem().toString();
                            }
                        }
                        String selectedType = type;
                        currentSite.setType(selectedType);
                        enableCurrentSite = selectedType.equals(encodedStrings[31]);
                        if (flag == 0)
                        {
                            if (enableCurrentSite)
                            {
                                currentSite.setTypePairFlag(false);
                                currentSite.setTypePairExtraFlag(false);
                                currentSite.setTypeFlag(true);
                                if (flag == 0)
                                {
                                    enableCurrentSite = context.isOptionsPanelShown();
                                    break typeSaved;
                                }
                            }
                            enableCurrentSite = selectedType.equals(encodedStrings[28]);
                        }
                        if (flag == 0)
                        {
                            if (enableCurrentSite)
                            {
                                currentSite.setTypeFlag(false);
                                currentSite.setTypePairFlag(true);
                                currentSite.setTypePairExtraFlag(true);
                                if (flag == 0)
                                {
                                    enableCurrentSite = context.isOptionsPanelShown();
                                    break typeSaved;
                                }
                            }
                            enableCurrentSite = selectedType.equals(encodedStrings[24]);
                        }
                        if (flag == 0)
                        {
                            if (enableCurrentSite)
                            {
                                currentSite.setTypeFlag(false);
                                currentSite.setTypePairFlag(false);
                                currentSite.setTypePairExtraFlag(false);
                            }
                            enableCurrentSite = context.isOptionsPanelShown();
                        }
                    }
                    else
                    {
                        enableCurrentSite = context.isOptionsPanelShown();
                    }
                }
            }
            if (flag == 0)
            {
                if (enableCurrentSite)
                {
                    currentSite.setOptionTwo(optionTwoCheckBox.isSelected());
                    currentSite.setOptionOne(optionOneCheckBox.isSelected());
                }
                enableCurrentSite = context.isFlagsPanelShown();
            }
            if (flag == 0)
            {
                if (enableCurrentSite)
                {
                    currentSite.setFlag(flagCheckBox.isSelected());
                }
                enableCurrentSite = context.isSecurityTabShown();
            }
            if (flag == 0)
            {
                if (enableCurrentSite)
                {
                    currentSite.setUseKey(useKeyCheckBox.isSelected());
                    String keyPath = keyPathField.getText();
                    keyPathChecked:
                    {
                        if (flag == 0)
                        {
                            if (keyPath == null)
                            {
                                currentSite.setHasKeyPath(false);
                                break keyPathChecked;
                            }
                        }
                        if (keyPath.length() > 0)
                        {
                            currentSite.setHasKeyPath(true);
                            if (flag != 0)
                            {
                                currentSite.setHasKeyPath(false);
                            }
                        }
                        else
                        {
                            currentSite.setHasKeyPath(false);
                        }
                    }
                    currentSite.setKeyPath(keyPathField.getText());
                    currentSite.setPassphrase(new String(passphraseField.getPassword()));
                    String certPath = certPathField.getText();
                    certPathChecked:
                    {
                        if (flag == 0)
                        {
                            if (certPath == null)
                            {
                                currentSite.setHasCertPath(false);
                                break certPathChecked;
                            }
                        }
                        if (certPath.length() > 0)
                        {
                            currentSite.setHasCertPath(true);
                            if (flag != 0)
                            {
                                currentSite.setHasCertPath(false);
                            }
                        }
                        else
                        {
                            currentSite.setHasCertPath(false);
                        }
                    }
                    currentSite.setCertPath(certPathField.getText());
                    currentSite.setTrust(trustCheckBox.isSelected());
                    String certAlias = certAliasField.getText();
                    certAliasChecked:
                    {
                        if (flag == 0)
                        {
                            if (certAlias == null)
                            {
                                currentSite.setHasCertAlias(false);
                                break certAliasChecked;
                            }
                        }
                        if (certAlias.length() > 0)
                        {
                            currentSite.setHasCertAlias(true);
                            if (flag != 0)
                            {
                                currentSite.setHasCertAlias(false);
                            }
                        }
                        else
                        {
                            currentSite.setHasCertAlias(false);
                        }
                    }
                    currentSite.setCertAlias(certAlias);
                }
                enableCurrentSite = context.isSavePasswordShown();
            }
            passwordSaved:
            {
                if (flag == 0)
                {
                    if (!enableCurrentSite)
                    {
                        break passwordSaved;
                    }
                    enableCurrentSite = savePasswordCheckBox.isSelected();
                }
                if (enableCurrentSite)
                {
                    currentSite.setPassword("");
                }
                currentSite.setSavePassword(savePasswordCheckBox.isSelected());
            }
            SiteNode previous = original;
            if (flag == 0)
            {
                if (previous == null)
                {
                    return;
                }
                previous = original;
            }
            boolean matched = previous.matches(currentSite);
            String hostId;
            idBuilt:
            {
                if (flag == 0)
                {
                    if (matched)
                    {
                        return;
                    }
                    hostId = currentSite.getProtocol();
                    if (flag != 0)
                    {
                        break idBuilt;
                    }
                    matched = hostId.equals(encodedStrings[29]);
                }
                if (!matched)
                {
                    hostId = currentSite.getProtocol();
                    if (flag != 0)
                    {
                        break idBuilt;
                    }
                    if (!hostId.equals(encodedStrings[26]))
                    {
                        return;
                    }
                }
                hostId = currentSite.getHost() + "" + currentSite.getPort();
            }
            SiteNode knownSite = callback.findSite(hostId);
            currentSite.setHostId(hostId);
            SiteNode keyTarget = knownSite;
            if (flag == 0)
            {
                if (keyTarget != null)
                {
                    currentSite.setHostKeyName(knownSite.getHostKeyName());
                    currentSite.setHostKey(knownSite.getHostKey());
                    if (flag == 0)
                    {
                        return;
                    }
                }
                currentSite.setHostKeyName("");
                keyTarget = currentSite;
            }
            keyTarget.setHostKey((HostKey) null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void updateLoginPanelVisibility()
    {
        int flag = ClientContext.controlFlag;
        JPanel target = this;
        if (flag == 0)
        {
            if (loginPanel == null)
            {
                return;
            }
        }
        if (flag == 0)
        {
            if (context.isLoginPanelShown())
            {
                if (flag == 0)
                {
                    if (protocolCombo.getSelectedItem().equals(encodedStrings[21]))
                    {
                        loginPanel.setVisible(true);
                        if (flag == 0)
                        {
                            return;
                        }
                    }
                    target = loginPanel;
                }
            }
            else
            {
                target = loginPanel;
            }
        }
        target.setVisible(false);
    }

    public void setCurrentSite(SiteNode site)
    {
        currentSite = site;
    }

    protected void focusHostField()
    {
        hostField.requestFocus();
    }

    static JCheckBox getSavePasswordCheckBox(ConnectionSettingsPanel panel)
    {
        return panel.savePasswordCheckBox;
    }

    static JPasswordField getPasswordField(ConnectionSettingsPanel panel)
    {
        return panel.passwordField;
    }

    static JFileChooser getKeyFileChooser(ConnectionSettingsPanel panel)
    {
        return panel.keyFileChooser;
    }

    static JTextField getKeyPathField(ConnectionSettingsPanel panel)
    {
        return panel.keyPathField;
    }

    static JFileChooser getCertFileChooser(ConnectionSettingsPanel panel)
    {
        return panel.certFileChooser;
    }

    static JTextField getCertPathField(ConnectionSettingsPanel panel)
    {
        return panel.certPathField;
    }

    static JButton getCertBrowseButton(ConnectionSettingsPanel panel)
    {
        return panel.certBrowseButton;
    }

    static JButton getKeyBrowseButton(ConnectionSettingsPanel panel)
    {
        return panel.keyBrowseButton;
    }

    static JLabel getCertLabel(ConnectionSettingsPanel panel)
    {
        return panel.certLabel;
    }

    static JLabel getKeyFileLabel(ConnectionSettingsPanel panel)
    {
        return panel.keyFileLabel;
    }

    static JPasswordField getPassphraseField(ConnectionSettingsPanel panel)
    {
        return panel.passphraseField;
    }

    static JLabel getPassphraseLabel(ConnectionSettingsPanel panel)
    {
        return panel.passphraseLabel;
    }

    static JLabel getKeyAuthLabel(ConnectionSettingsPanel panel)
    {
        return panel.keyAuthLabel;
    }

    static JTextField getCertAliasField(ConnectionSettingsPanel panel)
    {
        return panel.certAliasField;
    }

    static JCheckBox getTrustCheckBox(ConnectionSettingsPanel panel)
    {
        return panel.trustCheckBox;
    }

    static JTextField getLoginField(ConnectionSettingsPanel panel)
    {
        return panel.loginField;
    }

    static JButton getBrowseButton(ConnectionSettingsPanel panel)
    {
        return panel.browseButton;
    }

    static JPasswordField getLoginPasswordField(ConnectionSettingsPanel panel)
    {
        return panel.loginPasswordField;
    }

    static void handleTreeSelection(ConnectionSettingsPanel panel, TreeSelectionEvent event)
    {
        panel.onTreeSelection(event);
    }

    static RemoteFileSystem getCallback(ConnectionSettingsPanel panel)
    {
        return panel.callback;
    }

    static boolean setSiteChanged(ConnectionSettingsPanel panel, boolean changed)
    {
        panel.siteChanged = changed;
        return changed;
    }

    static void enableFields(ConnectionSettingsPanel panel, boolean enabled)
    {
        panel.setFieldsEnabled(enabled);
    }

    static void enableProxyFields(ConnectionSettingsPanel panel, boolean enabled)
    {
        panel.setProxyFieldsEnabled(enabled);
    }

    static void resetFields(ConnectionSettingsPanel panel)
    {
        panel.clearForm();
    }

    static JTextField getPortField(ConnectionSettingsPanel panel)
    {
        return panel.portField;
    }

    static JPanel getLoginPanel(ConnectionSettingsPanel panel)
    {
        return panel.loginPanel;
    }

    static JPanel getTypePanel(ConnectionSettingsPanel panel)
    {
        return panel.typePanel;
    }

    static void refreshProxyFields(ConnectionSettingsPanel panel)
    {
        panel.updateProxyFields();
    }

    static JCheckBox getKeyFileCheckBox(ConnectionSettingsPanel panel)
    {
        return panel.keyFileCheckBox;
    }

    static JTextField getKeyFileField(ConnectionSettingsPanel panel)
    {
        return panel.keyFileField;
    }

    static JButton getKeyFileButton(ConnectionSettingsPanel panel)
    {
        return panel.keyFileButton;
    }

    static JTextField getUrlField(ConnectionSettingsPanel panel)
    {
        return panel.urlField;
    }

    static JCheckBox getAnonymousCheckBox(ConnectionSettingsPanel panel)
    {
        return panel.anonymousCheckBox;
    }

    static ClientContext getContext(ConnectionSettingsPanel panel)
    {
        return panel.context;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // reverses the position-dependent XOR applied to the string table
    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
