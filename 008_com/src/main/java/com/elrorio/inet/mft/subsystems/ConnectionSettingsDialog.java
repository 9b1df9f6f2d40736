package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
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

@SuppressWarnings({"unchecked", "rawtypes"})
public class ConnectionSettingsDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(450, 430);

    private static final long millisPerSecond = 1000L;

    private final Resources resources;
    private final JDialog dialog;
    private final JLabel headerLabel;
    private final JTabbedPane tabbedPane;
    // general
    private final JPanel generalPanel;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel userLabel;
    private final JTextField userField;
    // protocol
    private final JPanel portPanel;
    private final JLabel protocolLabel;
    private final JComboBox protocolCombo;
    private final JLabel remoteDirLabel;
    private final JTextField remoteDirField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel keyFileLabel;
    private final JLabel passwordLabel;
    private final JTextField keyFileField;
    private final JLabel keyLabel;
    private final JPasswordField passwordField;
    // auth
    private final JPanel authPanel;
    private final JCheckBox useKeyCheck;
    private final JComboBox keyCombo;
    private final JLabel passphraseLabel;
    private final JTextField passphraseField;
    private final JButton browseButton;
    private final JLabel proxyLabel;
    private final JPasswordField proxyPasswordField;
    private final JCheckBox useProxyCheck;
    private final JComboBox proxyCombo;
    // command
    private final JPanel commandPanel;
    private final JLabel commandLabel;
    private final JTextField commandField;
    // command buttons
    private final JButton okButton;
    private final JButton cancelButton;
    private final JButton testButton;
    // listeners
    private ConnectionDialogListener listener;
    // support
    private Map<String, Integer> defaultPorts;
    private Map<String, Boolean> enabledOptions;
    private Map<String, Boolean> commandEnabledMap;

    public ConnectionSettingsDialog(Component parent) {
        boolean forceRefresh = TradingPartnerPanel.forceRefresh;
        resources = new Resources(strings[7]);
        dialog = UITools.createDialog(parent);
        headerLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        // general
        generalPanel = new JPanel();
        nameLabel = new JLabel();
        nameField = new JTextField();
        hostLabel = new JLabel();
        hostField = new JTextField();
        userLabel = new JLabel();
        userField = new JTextField();
        // protocol
        portPanel = new JPanel();
        protocolLabel = new JLabel();
        protocolCombo = new JComboBox();
        remoteDirLabel = new JLabel();
        remoteDirField = new JTextField();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 600L, 10L);
        keyFileLabel = new JLabel();
        passwordLabel = new JLabel();
        keyFileField = new JTextField();
        keyLabel = new JLabel();
        passwordField = new JPasswordField();
        // auth
        authPanel = new JPanel();
        useKeyCheck = new JCheckBox();
        keyCombo = new JComboBox();
        passphraseLabel = new JLabel();
        passphraseField = new JTextField();
        browseButton = new JButton();
        proxyLabel = new JLabel();
        proxyPasswordField = new JPasswordField();
        useProxyCheck = new JCheckBox();
        proxyCombo = new JComboBox();
        // command
        commandPanel = new JPanel();
        commandLabel = new JLabel();
        commandField = new JTextField();
        // buttons
        okButton = new JButton();
        cancelButton = new JButton();
        testButton = new JButton();

        initComponents();

        if (AbstractEvent.controlFlag) {
            TradingPartnerPanel.forceRefresh = !forceRefresh;
        }
    }

    public void show(ConnectionDialogListener listener) {
        Assert.notNull(listener);

        this.listener = listener;

        dialog.setVisible(true);
    }

    public void close() {
        dialog.dispose();
    }

    // name

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
        dialog.setTitle(resources.getString(strings[12], name));
    }

    // host

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    // user

    public String getUser() {
        return userField.getText();
    }

    public void setUser(String user) {
        userField.setText(user);
    }

    // protocol

    public String getProtocol() {
        Object item = protocolCombo.getSelectedItem();
        return item != null ? item.toString() : "";
    }

    public void setProtocol(String protocol) {
        protocolCombo.setSelectedItem(protocol);
    }

    // available protocols

    public void load(String[] protocols, Map<String, Integer> defaultPorts, Map<String, Boolean> enabledOptions, Map<String, Boolean> commandEnabled) {
        this.defaultPorts = defaultPorts;
        this.enabledOptions = enabledOptions;
        this.commandEnabledMap = commandEnabled;

        fillCombo(protocolCombo, protocols);
        applyDefaultPort();
        updateCommandState();
    }

    // remote dir

    public String getRemoteDir() {
        return remoteDirField.getText();
    }

    public void setRemoteDir(String remoteDir) {
        remoteDirField.setText(remoteDir);
    }

    // port

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    // timeout

    public int getTimeoutMillis() {
        return (int)(timeoutSpinner.getIntValue() * millisPerSecond);
    }

    public void setTimeoutMillis(int timeoutMillis) {
        timeoutSpinner.setLongValue(timeoutMillis / millisPerSecond);
    }

    // key file

    public String getKeyFile() {
        return keyFileField.getText();
    }

    public void setKeyFile(String keyFile) {
        keyFileField.setText(keyFile);
    }

    // password

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    // key

    public String getKey() {
        Object item = useKeyCheck.isSelected() ? keyCombo.getSelectedItem() : null;
        return item != null ? item.toString() : "";
    }

    public void setKey(String key) {
        if (StringTools.isValidString(key)) {
            useKeyCheck.setSelected(true);
            keyCombo.setSelectedItem(key);
        } else {
            useKeyCheck.setSelected(false);
        }
    }

    // passphrase

    public String getPassphrase() {
        return passphraseField.getText();
    }

    public void setPassphrase(String passphrase) {
        passphraseField.setText(passphrase);
    }

    // proxy password

    public String getProxyPassword() {
        return new String(proxyPasswordField.getPassword());
    }

    public void setProxyPassword(String proxyPassword) {
        proxyPasswordField.setText(proxyPassword);
    }

    // available keys

    public void setKeys(String[] keys) {
        fillCombo(keyCombo, keys);
        useKeyCheck.setEnabled(keys.length > 0);
    }

    // available proxies

    public void setProxies(Collection<String> proxies) {
        boolean forceRefresh = TradingPartnerPanel.forceRefresh;

        proxyCombo.removeAllItems();
        for (String item : proxies) {
            proxyCombo.addItem(item);
            if (forceRefresh) {
                break;
            }
        }
    }

    // proxy

    public String getProxy() {
        return useProxyCheck.isSelected() && proxyCombo.getItemCount() > 0 ? (String)proxyCombo.getSelectedItem() : null;
    }

    public void setProxy(String proxy) {
        if (proxy != null) {
            useProxyCheck.setSelected(true);
            proxyCombo.setSelectedItem(proxy);
        } else {
            useProxyCheck.setSelected(false);
        }
    }

    // command

    public String getCommand() {
        return commandField.getText();
    }

    public void setCommand(String command) {
        commandField.setText(command);
    }

    // refresh view

    public void refresh() {
        applyDefaultPort();
        updateCommandState();
    }

    public void notifyOk() {
        listener.onOk(this);
    }

    public void notifyCancel() {
        listener.onCancel(this);
    }

    public void notifyBrowse() {
        listener.onBrowse(this);
    }

    public void notifyTest() {
        listener.onTest(this);
    }

    public void testConnection() {
        notifyTest();
    }

    private void initComponents() {
        initTabs();
        initDialog();
        initText();
        disableNameField();
        initListeners();
    }

    private void initTabs() {
        addTabs();
        layoutGeneral();
        layoutAuth();
        layoutKeys();
        layoutCommand();
    }

    private void initDialog() {
        dialog.setContentPane(createContentPane());
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        dialog.setSize(DIALOG_SIZE);
        dialog.setLocationRelativeTo(dialog.getParent());
    }

    private void initText() {
        dialog.setTitle(resources.getString(strings[12], ""));
        headerLabel.setText(resources.getString(strings[17]));
        tabbedPane.setTitleAt(0, resources.getString(strings[23]));
        tabbedPane.setTitleAt(1, resources.getString(strings[16]));
        tabbedPane.setTitleAt(2, resources.getString(strings[20]));
        tabbedPane.setTitleAt(3, resources.getString(strings[18]));
        nameLabel.setText(resources.getString(strings[37]));
        hostLabel.setText(resources.getString(strings[15]));
        userLabel.setText(resources.getString(strings[40]));
        protocolLabel.setText(resources.getString(strings[29]));
        remoteDirLabel.setText(resources.getString(strings[31]));
        portLabel.setText(resources.getString(strings[34]));
        timeoutLabel.setText(resources.getString(strings[21]));
        keyFileLabel.setText(resources.getString(strings[38]));
        passwordLabel.setText(resources.getString(strings[30]));
        keyLabel.setText(resources.getString(strings[33]));
        useKeyCheck.setText(resources.getString(strings[25]));
        passphraseLabel.setText(resources.getString(strings[39]));
        browseButton.setText(resources.getString(strings[32]));
        browseButton.setMnemonic(resources.getChar(strings[26]));
        proxyLabel.setText(resources.getString(strings[27]));
        useProxyCheck.setText(resources.getString(strings[28]));
        commandLabel.setText(resources.getString(strings[41]));
        cancelButton.setText(resources.getString(strings[36]));
        cancelButton.setMnemonic(resources.getChar(strings[24]));
        testButton.setText(resources.getString(strings[35]));
        testButton.setMnemonic(resources.getChar(strings[19]));
        UITools.makeSameWidth(cancelButton, testButton); // equalize width
        okButton.setText(resources.getString(strings[22]));
        okButton.setMnemonic(resources.getChar(strings[14]));
    }

    private void disableNameField() {
        nameField.setEnabled(false);
    }

    private void initListeners() {
        Enabler.bind(useKeyCheck, keyCombo);
        Enabler.bind(useProxyCheck, proxyCombo);

        dialog.addWindowListener(new DialogCloseListener(this));
        protocolCombo.addItemListener(new ProtocolItemListener(this));

        browseButton.addActionListener(new RefreshActionListener(this));
        okButton.addActionListener(new OkButtonListener(this));
        cancelButton.addActionListener(new ToolbarButtonListener(this));
        testButton.addActionListener(new ActionForwarder2(this));
        bindShortcuts();

        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(remoteDirField);
        Registry.getClipboardMenuController().bind(keyFileField);
        Registry.getClipboardMenuController().bind(passphraseField);
        Registry.getClipboardMenuController().bind(commandField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(proxyPasswordField);
    }

    private void addTabs() {
        tabbedPane.addTab("", generalPanel);
        tabbedPane.addTab("", portPanel);
        tabbedPane.addTab("", authPanel);
        tabbedPane.addTab("", commandPanel);
    }

    private void layoutGeneral() {
        generalPanel.setLayout(new MigLayout(strings[4], strings[6], strings[3]));
        generalPanel.add(nameLabel);
        generalPanel.add(nameField, strings[5]);
        generalPanel.add(hostLabel);
        generalPanel.add(hostField, strings[5]);
        generalPanel.add(userLabel);
        generalPanel.add(userField, strings[5]);
        generalPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void layoutAuth() {
        portPanel.setLayout(new MigLayout(strings[4], strings[6], strings[3]));
        portPanel.add(protocolLabel);
        portPanel.add(protocolCombo, strings[10]);
        portPanel.add(remoteDirLabel);
        portPanel.add(remoteDirField, strings[5]);
        portPanel.add(portLabel);
        portPanel.add(portSpinner, strings[10]);
        portPanel.add(timeoutLabel);
        portPanel.add(timeoutSpinner, strings[11]);
        portPanel.add(keyFileLabel, strings[5]);
        portPanel.add(passwordLabel);
        portPanel.add(keyFileField, strings[5]);
        portPanel.add(keyLabel);
        portPanel.add(passwordField, strings[5]);
        portPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void layoutKeys() {
        authPanel.setLayout(new MigLayout(strings[4], strings[6], strings[3]));
        authPanel.add(passphraseLabel);
        authPanel.add(passphraseField, strings[13]);
        authPanel.add(browseButton, strings[10]);
        authPanel.add(proxyLabel);
        authPanel.add(proxyPasswordField, strings[5]);
        authPanel.add(useProxyCheck);
        authPanel.add(proxyCombo, strings[10]);
        authPanel.setBorder(UITools.createRecommendedBorder());
    }

    private void layoutCommand() {
        commandPanel.setLayout(new MigLayout(strings[4], strings[6], strings[3]));
        commandPanel.add(commandLabel);
        commandPanel.add(commandField, strings[5]);
        commandPanel.setBorder(UITools.createRecommendedBorder());
    }

    private JComponent createContentPane() {
        JPanel component = new JPanel(new BorderLayout(0, 0));
        component.add(createHeaderPanel(), strings[2]);
        component.add(createTabPanel(), strings[0]);
        component.add(createButtonPanel(), strings[1]);
        return component;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(headerLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createTabPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(tabbedPane, strings[0]);
        panel.setBorder(UITools.createDataBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[44], strings[43], ""));
        panel.add(okButton);
        panel.add(cancelButton, strings[42]);
        panel.add(testButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private void bindShortcuts() {
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ENTER, strings[9], cancelButton.getAction());
        UITools.setupStroke((JComponent)dialog.getContentPane(), KeyEvent.VK_ESCAPE, strings[8], testButton.getAction());
    }

    // support

    private void fillCombo(JComboBox combo, String[] items) {
        boolean forceRefresh = TradingPartnerPanel.forceRefresh;

        combo.setEditable(true);
        combo.removeAllItems();
        for (String item : items) {
            combo.addItem(item);
            if (forceRefresh) {
                break;
            }
        }
        combo.setEditable(false);
    }

    private void applyDefaultPort() {
        Integer defaultPort = defaultPorts.get(getProtocol());
        if (defaultPort != null) {
            portSpinner.setIntValue(defaultPort);
        }
    }

    private void updateCommandState() {
        Boolean value = commandEnabledMap.get(getProtocol());
        if (value == null) {
            return;
        }

        boolean commandsEnabled = value;

        commandLabel.setEnabled(commandsEnabled);
        commandField.setEnabled(commandsEnabled);
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) // single-char strings get their first char masked
            xorChars[0] ^= 123;
        return xorChars;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= (char)(i % 5 == 3 ? 72 : i % 5 == 0 ? 86 : i % 5 == 1 ? 39 : i % 5 == 2 ? 22 : 123);
        }
        return new String(encoded).intern();
    }

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

}
