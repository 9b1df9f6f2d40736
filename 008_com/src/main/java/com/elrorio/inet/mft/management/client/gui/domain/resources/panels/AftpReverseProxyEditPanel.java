package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.AftpReverseProxyDescriptor;
import com.elrorio.inet.mft.AftpReverseProxyDescriptor.SecurityMode;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.ComboBoxItem;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.filechooser.swing.FileSelectionDialog;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AftpReverseProxyEditPanel extends ContextPanel implements ResourceEditor {
    private static final int DEFAULT_PORT = 3000;
    private static final long MILLIS_PER_MINUTE = 60000;

    private final JLabel descriptionLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField(20);
    private final JLabel hostLabel;
    private final JTextField pathField;
    private final JLabel pathLabel;
    private final PortSpinner portSpinner;
    private final JLabel portLabel;
    private final JComboBox securityModeCombo;
    private final JLabel usernameLabel;
    private final JButton generateKeyButton;
    private final JLabel passwordLabel;
    final JTextField usernameField;
    private final JPasswordField passwordField;
    private final JLabel proxyUserLabel;
    private final JTextField proxyUserField;
    private final JLabel proxyPasswordLabel;
    private final JPasswordField proxyPasswordField;
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox nameDirectoryCheckBox;
    private final JLabel securityModeLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutLabel;
    private final JButton browseKeyButton;
    private final JCheckBox directoryCheckBox;
    private final JTextField directoryField;
    private final JButton directoryBrowseButton;
    private final JCheckBox keepAliveCheckBox;
    private final IntegerSpinner keepAliveSpinner;
    private final JLabel keepAliveLabel;
    private final Resources resources = new Resources(AftpReverseProxyEditPanel.strings[36]);

    private PanelActions controller;

    public AftpReverseProxyEditPanel(EventContext context, boolean editable) {
        super(context);

        hostField.setEditable(editable);
        hostLabel = new MarkedLabel();

        pathField = new JTextField(20);
        pathLabel = new JLabel();

        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        portLabel = new JLabel();

        securityModeCombo = new JComboBox();
        usernameLabel = new JLabel();
        usernameField = new JTextField();
        generateKeyButton = new JButton();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        proxyUserLabel = new MarkedLabel();
        proxyUserField = new JTextField(20);
        proxyPasswordLabel = new JLabel();
        proxyPasswordField = new JPasswordField(20);

        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        nameDirectoryCheckBox = new JCheckBox();
        securityModeLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        timeoutLabel = new JLabel();
        browseKeyButton = new JButton();
        directoryCheckBox = new JCheckBox();
        directoryField = new JTextField(10);
        directoryBrowseButton = new JButton(new FileChooserAction(
                new StringResource(this.context, strings[34]).toString(),
                new StringResource(this.context, strings[35]).toString().charAt(0),
                createFileChooser(),
                directoryField));

        keepAliveCheckBox = new JCheckBox();
        keepAliveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        keepAliveLabel = new JLabel();

        new EnablingController(keepAliveCheckBox, new JComponent[] {keepAliveSpinner});

        initComponents();
    }

    public void setController(PanelActions controller) {
        Assert.notNull(controller);

        this.controller = controller;
    }

    public boolean supports(ResourceDescriptor resourceDescriptor) {
        return resourceDescriptor instanceof AftpReverseProxyDescriptor;
    }

    public String getHost() {
        return hostField.getText();
    }

    public void setHost(String host) {
        hostField.setText(host);
    }

    public String getPath() {
        return pathField.getText();
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public long getTimeout() {
        return timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setTimeout(Long value) {
        timeoutSpinner.setLongValue((value != null) ? (value / MILLIS_PER_MINUTE) : 10);
    }

    public SecurityMode getSecurityMode() {
        ComboBoxItem item = (ComboBoxItem)securityModeCombo.getSelectedItem();

        return (SecurityMode)item.value;
    }

    public void setSecurityMode(SecurityMode securityMode) {
        securityModeCombo.setSelectedItem(securityMode);
    }

    public void setSecurityModes(SecurityMode... securityModes) {
        securityModeCombo.removeAllItems();
        for (SecurityMode securityMode : securityModes) {
            ComboBoxItem item = new ComboBoxItem(securityMode, resources.getString(strings[33] + securityMode.name()));
            securityModeCombo.addItem(item);
        }
        updateKeyFieldsEnabled();
    }

    public String getProxyUser() {
        return proxyUserField.getText();
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUserField.setText(proxyUser);
    }

    public String getProxyPassword() {
        return new String(proxyPasswordField.getPassword());
    }

    public void setProxyPassword(String proxyPassword) {
        proxyPasswordField.setText(proxyPassword);
    }

    public boolean isAnonymous() {
        return anonymousCheckBox.isSelected();
    }

    public void setAnonymous(boolean value) {
        anonymousCheckBox.setSelected(value);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public void setUsername(String user) {
        usernameField.setText(user);
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public void setPassword(String password) {
        passwordField.setText(password);
    }

    public RemoteDirectory getDirectory() {
        return nameDirectoryCheckBox.isSelected() ?
                new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY;
    }

    public void setDirectory(RemoteDirectory directory) {
        nameDirectoryCheckBox.setSelected(directory instanceof RemoteDirectory.NameDirectory);
    }

    public String getKeyDirectory() {
        return directoryCheckBox.isSelected() ?
                directoryField.getText() : null;
    }

    public void setKeyDirectory(String keyDirectory) {
        directoryField.setText(keyDirectory);
        directoryCheckBox.setSelected(keyDirectory != null);
    }

    public Long getKeepAlive() {
        return (keepAliveCheckBox.isSelected()) ?
                keepAliveSpinner.getLongValue() * MILLIS_PER_MINUTE : null;
    }

    public void setKeepAlive(Long keepAlive) {
        keepAliveSpinner.setLongValue((keepAlive != null) ? keepAlive / MILLIS_PER_MINUTE : 10);
        keepAliveCheckBox.setSelected(keepAlive != null);
    }

    public ResourceDescriptor getDescriptor() {
        return controller.createDescriptor(this);
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        controller.applyDescriptor(this, descriptor);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, strings[3]);
            ComponentVerifier.notEmpty(pathField, strings[6]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(proxyUserField, strings[5]);
            }
            if (directoryCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(directoryField, strings[2]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[4], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[1];
    }

    protected void refresh() {
        updateKeyFieldsEnabled();
    }

    private void updateKeyFieldsEnabled() {
        Boolean keyUsage = AftpReverseProxyDescriptor.KEY_USAGE.get(getSecurityMode());
        if (keyUsage == null) {
            return;
        }

        usernameLabel.setEnabled(keyUsage);
        usernameField.setEnabled(keyUsage);
        generateKeyButton.setEnabled(keyUsage);
        passwordLabel.setEnabled(keyUsage);
        passwordField.setEnabled(keyUsage);
    }

    private void updateProxyFieldsEnabled() {
        proxyUserField.setEnabled(anonymousCheckBox.isSelected());
        proxyPasswordField.setEnabled(anonymousCheckBox.isSelected());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[0]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    private void initComponents() {
        buildLayout();
        setLabels();
        setDefaultValues();
        bindControls();
    }

    private void setDefaultValues() {
        keepAliveCheckBox.setSelected(true);
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(createMainPanel(), strings[37]);
        add(createButtonPanel(), strings[38]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        descriptionLabel.setText(resources.getString(strings[32]));
        hostLabel.setText(resources.getString(strings[31]));
        pathLabel.setText(resources.getString(strings[15]));
        portLabel.setText(resources.getString(strings[22]));
        securityModeLabel.setText(resources.getString(strings[29]));
        timeoutLabel.setText(resources.getString(strings[28]));
        proxyUserLabel.setText(resources.getString(strings[17]));
        proxyPasswordLabel.setText(resources.getString(strings[20]));
        anonymousCheckBox.setText(resources.getString(strings[23]));
        nameDirectoryCheckBox.setText(resources.getString(strings[19]));
        usernameLabel.setText(resources.getString(strings[16]));
        generateKeyButton.setText(resources.getString(strings[18]));
        passwordLabel.setText(resources.getString(strings[25]));
        directoryCheckBox.setText(resources.getString(strings[26]));
        keepAliveCheckBox.setText(resources.getString(strings[21]));
        keepAliveLabel.setText(resources.getString(strings[27]));
        browseKeyButton.setText(resources.getString(strings[24]));
        browseKeyButton.setMnemonic(this.resources.getChar(strings[30]));
    }

    private void bindControls() {
        new DisablingController(anonymousCheckBox, new JComponent[] {
                proxyUserLabel, proxyUserField, proxyPasswordLabel, proxyPasswordField
        });

        new EnablingController(directoryCheckBox, new JComponent[] {
                directoryField, directoryBrowseButton
        });

        securityModeCombo.addItemListener(new SecurityModeListener(this));
        generateKeyButton.addActionListener(new GenerateKeyListener(this));
        browseKeyButton.addActionListener(new BrowseKeyListener(this));

        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(proxyUserField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(directoryField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(proxyPasswordField);
    }

    final void browseKeyFile() {
        new FileSelectionDialog(null).show(new FileSelectionHandler(this));
    }

    protected void notifyController() {
        controller.handleAction(this);
    }

    private JComponent createMainPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[0x0d], strings[0x0c]));
        panel.add(descriptionLabel);
        panel.add(hostField, strings[0x0b]);
        panel.add(hostLabel);
        panel.add(pathField, strings[0x0b]);
        panel.add(pathLabel);
        panel.add(portSpinner, strings[0x0e]);
        panel.add(securityModeLabel);
        panel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutLabel}), strings[0x09]);
        panel.add(portLabel);
        panel.add(securityModeCombo, strings[0x0e]);
        panel.add(proxyUserLabel);
        panel.add(proxyUserField, strings[0x0b]);
        panel.add(proxyPasswordLabel);
        panel.add(proxyPasswordField, strings[0x0b]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[0x08]);
        panel.add(generateKeyButton, strings[0x09]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[0x0b]);
        panel.add(anonymousCheckBox, strings[0x0a]);
        panel.add(nameDirectoryCheckBox, strings[0x0a]);
        panel.add(directoryCheckBox);
        panel.add(directoryField, strings[0x07]);
        panel.add(directoryBrowseButton, strings[0x09]);
        panel.add(keepAliveCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{keepAliveSpinner, keepAliveLabel}), strings[0x09]);
        return new JScrollPane(panel);
    }

    private JPanel createButtonPanel() {
        JPanel buttons = new JPanel(new MigLayout(strings[0x29], strings[0x28], ""));
        buttons.add(browseKeyButton, strings[0x27]);
        buttons.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttons;
    }

    private static final String[] strings = {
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

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 61;
        }
        return chars;
    }

    // Decodes the string table with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 8;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] ^= key;
        }
        return ((new String(chars)).intern());
    }
}
