package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

public class ServerSettingsDialog {
    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;
    private final JPanel generalPanel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JPanel serverPanel;
    private final JLabel protocolLabel;
    private final JComboBox protocolCombo;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel encodingLabel;
    private final JLabel directoryLabel;
    private final JTextField directoryField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JPanel authPanel;
    private final JCheckBox proxyCheckBox;
    private final JComboBox proxyCombo;
    private final JLabel fileLabel;
    private final JTextField fileField;
    private final JButton browseButton;
    private final JLabel passphraseLabel;
    private final JPasswordField passphraseField;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyCombo;
    private final JPanel logPanel;
    private final JLabel logLabel;
    private final JTextField logField;
    private final JButton helpButton;
    private final JButton okButton;
    private final JButton cancelButton;
    private ServerSettingsHandler handler;
    private Map<String, Integer> portsByProtocol;
    private Map<String, Boolean> secureByProtocol;
    private Map<String, Boolean> logEnabledByProtocol;

    private static final Dimension DIALOG_SIZE = new Dimension(450, 430);
    private static final long MILLIS_PER_SECOND = 1000L;

    private static final String[] strings = new String[]{
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars("")),
            xorDecode(toKeyChars(""))
    };

    public ServerSettingsDialog(Component parent) {
        this.resources = new Resources(strings[42]);

        this.dialog = UITools.createDialog(parent);

        this.headerLabel = new JLabel();
        this.tabbedPane = new JTabbedPane();

        this.generalPanel = new JPanel();
        this.nameLabel = new JLabel();
        this.nameField = new JTextField();
        this.pathLabel = new JLabel();
        this.pathField = new JTextField();
        this.hostLabel = new JLabel();
        this.hostField = new JTextField();

        this.serverPanel = new JPanel();
        this.protocolLabel = new JLabel();
        this.protocolCombo = new JComboBox();
        this.userLabel = new JLabel();
        this.userField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(1, 65535);
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 600L, 10L);
        this.encodingLabel = new JLabel();
        this.directoryLabel = new JLabel();
        this.directoryField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();

        this.authPanel = new JPanel();
        this.proxyCheckBox = new JCheckBox();
        this.proxyCombo = new JComboBox();
        this.fileLabel = new JLabel();
        this.fileField = new JTextField();
        this.browseButton = new JButton();
        this.passphraseLabel = new JLabel();
        this.passphraseField = new JPasswordField();

        this.keyCheckBox = new JCheckBox();
        this.keyCombo = new JComboBox();

        this.logPanel = new JPanel();
        this.logLabel = new JLabel();
        this.logField = new JTextField();

        this.helpButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();

        initialize();
    }

    public void show(ServerSettingsHandler settingsHandler) {
        Assert.notNull(settingsHandler);

        this.handler = settingsHandler;

        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
        dialog.setTitle(resources.getString(strings[33], name));
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getProtocol() {
        Object item = protocolCombo.getSelectedItem();
        return null != item ? item.toString() : "";
    }

    public void setProtocol(String protocol) {
        protocolCombo.setSelectedItem(protocol);
    }

    public void setProtocolOptions(String[] protocols, Map<String, Integer> ports, Map<String, Boolean> secure,
                                   Map<String, Boolean> logEnabled) {
        this.portsByProtocol = ports;
        this.secureByProtocol = secure;
        this.logEnabledByProtocol = logEnabled;
        fillComboBox(protocolCombo, protocols);
        applyPortForProtocol();
        applyLogEnabled();
    }

    public String getUsername() {
        return userField.getText();
    }

    public void setUsername(String username) {
        userField.setText(username);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public int getTimeoutMillis() {
        return (int) (timeoutSpinner.getIntValue() * MILLIS_PER_SECOND);
    }

    public void setTimeoutMillis(int timeoutMillis) {
        timeoutSpinner.setLongValue(timeoutMillis / MILLIS_PER_SECOND);
    }

    public String getDirectory() {
        return directoryField.getText();
    }

    public void setDirectory(String directory) {
        directoryField.setText(directory);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public String getProxyName() {
        Object proxy = proxyCheckBox.isSelected() ? proxyCombo.getSelectedItem() : null;
        return null != proxy ? proxy.toString() : "";
    }

    public void setProxyName(String proxyName) {
        if (StringTools.isValidString(proxyName)) {
            proxyCheckBox.setSelected(true);
            proxyCombo.setSelectedItem(proxyName);
        } else {
            proxyCheckBox.setSelected(false);
        }
    }

    public String getFile() {
        return fileField.getText();
    }

    public void setFile(String file) {
        fileField.setText(file);
    }

    public String getPassphrase() {
        return new String(passphraseField.getPassword());
    }

    public void setPassphrase(String passphrase) {
        passphraseField.setText(passphrase);
    }

    public void setProxyNames(String[] proxyNames) {
        fillComboBox(proxyCombo, proxyNames);
        proxyCheckBox.setEnabled(proxyNames.length > 0);
    }

    @SuppressWarnings("unchecked")
    public void setKeyNames(Collection<String> keyNames) {
        keyCombo.removeAllItems();
        for (String keyName : keyNames) {
            keyCombo.addItem(keyName);
        }
    }

    public String getKeyName() {
        return keyCheckBox.isSelected() && keyCombo.getItemCount() > 0 ? (String) keyCombo.getSelectedItem() : null;
    }

    public void setKeyName(String keyName) {
        if (keyName == null) {
            keyCheckBox.setSelected(false);
        } else {
            keyCheckBox.setSelected(true);
            keyCombo.setSelectedItem(keyName);
        }
    }

    public String getLogPath() {
        return logField.getText();
    }

    public void setLogPath(String logPath) {
        logField.setText(logPath);
    }

    public void refreshOptions() {
        applyPortForProtocol();
        applyLogEnabled();
    }

    public void onBrowse() {
        handler.browseRequested(this);
    }

    public void onOk() {
        handler.okRequested(this);
    }

    public void onCancel() {
        handler.cancelRequested(this);
    }

    public void onHelp() {
        handler.helpRequested(this);
    }

    public void showHelp() {
        onHelp();
    }

    private void initialize() {
        initTabContents();
        initDialog();
        initLabels();
        initFields();
        initListeners();
    }

    private void initTabContents() {
        initTabs();
        initGeneralTab();
        initServerTab();
        initAuthTab();
        initLogTab();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initLabels() {
        dialog.setTitle(resources.getString(strings[33], ""));

        headerLabel.setText(resources.getString(strings[29]));

        tabbedPane.setTitleAt(0, resources.getString(strings[31]));
        tabbedPane.setTitleAt(1, resources.getString(strings[40]));
        tabbedPane.setTitleAt(2, resources.getString(strings[17]));
        tabbedPane.setTitleAt(3, resources.getString(strings[32]));

        nameLabel.setText(resources.getString(strings[14]));
        pathLabel.setText(resources.getString(strings[39]));
        hostLabel.setText(resources.getString(strings[30]));
        protocolLabel.setText(resources.getString(strings[23]));
        userLabel.setText(resources.getString(strings[36]));
        portLabel.setText(resources.getString(strings[21]));
        timeoutLabel.setText(resources.getString(strings[15]));
        encodingLabel.setText(resources.getString(strings[34]));
        directoryLabel.setText(resources.getString(strings[24]));
        passwordLabel.setText(resources.getString(strings[41]));
        proxyCheckBox.setText(resources.getString(strings[27]));
        fileLabel.setText(resources.getString(strings[28]));

        browseButton.setText(resources.getString(strings[13]));
        browseButton.setMnemonic(resources.getChar(strings[38]));

        passphraseLabel.setText(resources.getString(strings[16]));
        keyCheckBox.setText(resources.getString(strings[20]));
        logLabel.setText(resources.getString(strings[35]));

        okButton.setText(resources.getString(strings[26]));
        okButton.setMnemonic(resources.getChar(strings[22]));

        cancelButton.setText(resources.getString(strings[25]));
        cancelButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(okButton, cancelButton);

        helpButton.setText(resources.getString(strings[37]));
        helpButton.setMnemonic(resources.getChar(strings[18]));
    }

    private void initFields() {
        nameField.setEnabled(false);
    }

    private void initListeners() {
        Enabler.bind(proxyCheckBox, proxyCombo);
        Enabler.bind(keyCheckBox, keyCombo);

        dialog.addWindowListener(new ServerSettingsWindowListener(this));
        protocolCombo.addItemListener(new ProtocolSelectionListener(this));
        browseButton.addActionListener(new BrowseButtonListener(this));

        helpButton.addActionListener(new HelpButtonListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        registerKeyStrokes();

        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(directoryField);
        Registry.getClipboardMenuController().bind(fileField);
        Registry.getClipboardMenuController().bind(logField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(passphraseField);
    }

    private void initTabs() {
        tabbedPane.addTab("", generalPanel);
        tabbedPane.addTab("", serverPanel);
        tabbedPane.addTab("", authPanel);
        tabbedPane.addTab("", logPanel);
    }

    private void initGeneralTab() {
        generalPanel.setLayout(new MigLayout(strings[3], strings[4], strings[2]));
        generalPanel.add(nameLabel);
        generalPanel.add(nameField, strings[5]);

        generalPanel.add(pathLabel);
        generalPanel.add(pathField, strings[5]);

        generalPanel.add(hostLabel);
        generalPanel.add(hostField, strings[5]);

        generalPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void initServerTab() {
        serverPanel.setLayout(new MigLayout(strings[3], strings[4], strings[2]));
        serverPanel.add(protocolLabel);
        serverPanel.add(protocolCombo, strings[0]);
        serverPanel.add(userLabel);
        serverPanel.add(userField, strings[5]);

        serverPanel.add(portLabel);
        serverPanel.add(portSpinner, strings[0]);
        serverPanel.add(timeoutLabel);
        serverPanel.add(timeoutSpinner, strings[1]);

        serverPanel.add(encodingLabel, strings[5]);
        serverPanel.add(directoryLabel);
        serverPanel.add(directoryField, strings[5]);

        serverPanel.add(passwordLabel);
        serverPanel.add(passwordField, strings[5]);

        serverPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void initAuthTab() {
        authPanel.setLayout(new MigLayout(strings[3], strings[4], strings[2]));
        authPanel.add(fileLabel);
        authPanel.add(fileField, strings[6]);
        authPanel.add(browseButton, strings[0]);

        authPanel.add(passphraseLabel);
        authPanel.add(passphraseField, strings[5]);

        authPanel.add(keyCheckBox);
        authPanel.add(keyCombo, strings[0]);

        authPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void initLogTab() {
        logPanel.setLayout(new MigLayout(strings[3], strings[4], strings[2]));
        logPanel.add(logLabel);
        logPanel.add(logField, strings[5]);

        logPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JComponent createContentPane() {
        JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
        contentPanel.add(createHeaderPanel(), strings[12]);
        contentPanel.add(createTabPanel(), strings[11]);
        contentPanel.add(createButtonPanel(), strings[10]);
        return contentPanel;
    }

    private JPanel createHeaderPanel() {
        JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        headerPanel.setBackground(Color.WHITE);
        headerPanel.add(headerLabel);
        headerPanel.setBorder(new ButtomEtchedBorder());
        return headerPanel;
    }

    private JComponent createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane, strings[11]);
        panel.setBorder(UITools.createDataBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[9], strings[8], ""));
        panel.add(helpButton);
        panel.add(okButton, strings[7]);
        panel.add(cancelButton);
        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private void registerKeyStrokes() {
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ENTER, strings[43], okButton.getAction());
        UITools.setupStroke((JComponent) dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[44], cancelButton.getAction());
    }

    private void fillComboBox(JComboBox combo, String[] values) {
        combo.setEditable(true);
        combo.removeAllItems();
        for (String value : values) {
            combo.addItem(value);
        }
        combo.setEditable(false);
    }

    private void applyPortForProtocol() {
        Integer port = portsByProtocol.get(getProtocol());
        if (null == port) {
            return;
        }

        portSpinner.setIntValue(port);
    }

    private void applyLogEnabled() {
        Boolean logEnabled = logEnabledByProtocol.get(getProtocol());
        if (null == logEnabled) {
            return;
        }

        logLabel.setEnabled(logEnabled);
        logField.setEnabled(logEnabled);
    }

    // first stage of the string table decoding
    private static char[] toKeyChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            int last = chars.length - 1;
            chars[last] = (char) (chars[last] ^ 66);
        }
        return chars;
    }

    // second stage: xor with a repeating five-value key
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0 : key = 68; break;
                case 1 : key = 103; break;
                case 2 : key = 89; break;
                case 3 : key = 1; break;
                default : key = 66;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
