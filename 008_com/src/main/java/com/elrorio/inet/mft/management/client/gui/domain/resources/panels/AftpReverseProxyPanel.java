package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.managedtransfer.AftpReverseProxyDescriptor;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanel;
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

public class AftpReverseProxyPanel extends ContextPanel
        implements ResourcePanel {

    // --------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------

    private static final int DEFAULT_TIMEOUT_MS = 3000;
    private static final long MILLIS_PER_MINUTE = 60 * 1000L;

    // Encoded string table, decoded once when the class is loaded.
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    private final Resources resources = new Resources(STRINGS[38]);

    private final JLabel descriptionLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField(20);
    private final JLabel hostLabel;
    private final JTextField directoryField;
    private final JLabel directoryLabel;
    private final PortSpinner portSpinner;
    private final JLabel securityModeLabel;
    private final JComboBox securityModeBox;
    private final JLabel keyPathLabel;
    final JTextField keyPathField;
    private final JButton keyBrowseButton;
    private final JLabel keyPasswordLabel;
    private final JPasswordField keyPasswordField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox anonymousBox;
    private final JCheckBox remoteDirectoryBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel fallbackLabel;
    private final JButton fallbackBrowseButton;
    private final JCheckBox fallbackBox;
    private final JTextField fallbackField;
    private final JButton fallbackButton;
    private final JCheckBox idleTimeoutBox;
    private final IntegerSpinner idleTimeoutSpinner;
    private final JLabel idleTimeoutLabel;

    private PanelController controller;

    // --------------------------------------------------------------------------
    // Constructors
    // --------------------------------------------------------------------------

    public AftpReverseProxyPanel(EventContext context, boolean editable) {
        super(context);
        this.hostField.setEditable(editable);
        this.hostLabel = new MarkedLabel();
        this.directoryField = new JTextField(20);
        this.directoryLabel = new JLabel();
        this.portSpinner = new PortSpinner(1L, 65535L, DEFAULT_TIMEOUT_MS);
        this.securityModeLabel = new JLabel();
        this.securityModeBox = new JComboBox();
        this.keyPathLabel = new JLabel();
        this.keyPathField = new JTextField();
        this.keyBrowseButton = new JButton();
        this.keyPasswordLabel = new JLabel();
        this.keyPasswordField = new JPasswordField();
        this.usernameLabel = new MarkedLabel();
        this.usernameField = new JTextField(20);
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField(20);
        this.anonymousBox = new JCheckBox();
        this.anonymousBox.setSelected(false);
        this.remoteDirectoryBox = new JCheckBox();
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        this.fallbackLabel = new JLabel();
        this.fallbackBrowseButton = new JButton();
        this.fallbackBox = new JCheckBox();
        this.fallbackField = new JTextField(10);
        this.fallbackButton = new JButton(
                new BrowseAction(
                        new StringResource(
                                this.context, STRINGS[40]
                        ).toString(),
                        new StringResource(
                                this.context, STRINGS[39]
                        ).toString().charAt(0),
                        createFileChooser(),
                        this.fallbackField
                )
        );
        this.idleTimeoutBox = new JCheckBox();
        this.idleTimeoutSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        this.idleTimeoutLabel = new JLabel();
        new EnablingController(this.idleTimeoutBox, new JComponent[]{this.idleTimeoutSpinner});
        initComponents();
    }

    // --------------------------------------------------------------------------
    // public methods
    // --------------------------------------------------------------------------

    public void setController(PanelController controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof AftpReverseProxyDescriptor;
    }

    public String getHost() {
        return this.hostField.getText();
    }

    public void setHost(String host) {
        this.hostField.setText(host);
    }

    public String getDirectory() {
        return this.directoryField.getText();
    }

    public void setDirectory(String directory) {
        this.directoryField.setText(directory);
    }

    public int getPort() {
        return this.portSpinner.getIntValue();
    }

    public void setPort(int value) {
        this.portSpinner.setIntValue(value);
    }

    public long getTimeout() {
        return this.timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE;
    }

    public void setTimeout(Long value) {
        this.timeoutSpinner.setLongValue(
                value != null
                ? value / MILLIS_PER_MINUTE
                : 10
        );
    }

    public AftpReverseProxyDescriptor.SecurityMode getSecurityMode() {
        return (AftpReverseProxyDescriptor.SecurityMode) ((ComboBoxItem) this.securityModeBox.getSelectedItem()).value;
    }

    public void setSecurityMode(AftpReverseProxyDescriptor.SecurityMode mode) {
        this.securityModeBox.setSelectedItem(mode);
    }

    public void setSecurityModes(AftpReverseProxyDescriptor.SecurityMode... modes) {
        this.securityModeBox.removeAllItems();
        for (AftpReverseProxyDescriptor.SecurityMode mode : modes) {
            this.securityModeBox.addItem(
                    new ComboBoxItem(
                            mode,
                            this.resources.getString(STRINGS[19] + mode.name())
                    )
            );
        }
        updateKeyUsageState();
    }

    public String getUsername() {
        return this.usernameField.getText();
    }

    public void setUsername(String username) {
        this.usernameField.setText(username);
    }

    public String getPassword() {
        return new String(this.passwordField.getPassword());
    }

    public void setPassword(String password) {
        this.passwordField.setText(password);
    }

    public boolean isAnonymous() {
        return this.anonymousBox.isSelected();
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymousBox.setSelected(anonymous);
    }

    public String getKeyPath() {
        return this.keyPathField.getText();
    }

    public void setKeyPath(String keyPath) {
        this.keyPathField.setText(keyPath);
    }

    public String getKeyPassword() {
        return new String(this.keyPasswordField.getPassword());
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPasswordField.setText(keyPassword);
    }

    public RemoteDirectory getRemoteDirectory() {
        return this.remoteDirectoryBox.isSelected()
                ? new RemoteDirectory.NameDirectory()
                : RemoteDirectory.NULL_DIRECTORY;
    }

    public void setRemoteDirectory(RemoteDirectory remoteDirectory) {
        this.remoteDirectoryBox.setSelected(remoteDirectory instanceof RemoteDirectory.NameDirectory);
    }

    public String getFallbackPath() {
        return this.fallbackBox.isSelected()
                ? this.fallbackField.getText()
                : null;
    }

    public void setFallbackPath(String fallbackPath) {
        this.fallbackField.setText(fallbackPath);
        this.fallbackBox.setSelected(fallbackPath != null);
    }

    public Long getIdleTimeout() {
        return this.idleTimeoutBox.isSelected()
                ? (this.idleTimeoutSpinner.getLongValue() * MILLIS_PER_MINUTE) : null;
    }

    public void setIdleTimeout(Long idleTimeout) {
        this.idleTimeoutSpinner.setLongValue(idleTimeout != null ? idleTimeout / MILLIS_PER_MINUTE : 10);
        this.idleTimeoutBox.setSelected(idleTimeout != null);
    }

    public ResourceDescriptor createDescriptor() {
        return this.controller.createDescriptor(this);
    }

    public void loadDescriptor(ResourceDescriptor descriptor) {
        this.controller.loadDescriptor(this, descriptor);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(this.hostField, STRINGS[15]);
            ComponentVerifier.notEmpty(this.directoryField, STRINGS[17]);
            if (!this.anonymousBox.isSelected()) {
                ComponentVerifier.notEmpty(this.usernameField, STRINGS[14]);
            }
            if (this.fallbackBox.isSelected()) {
                ComponentVerifier.notEmpty(this.fallbackField, STRINGS[16]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(this.context, STRINGS[13], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return STRINGS[18];
    }

    // --------------------------------------------------------------------------
    // protected methods
    // --------------------------------------------------------------------------

    protected void updateState() {
        updateKeyUsageState();
    }

    // --------------------------------------------------------------------------
    // private methods
    // --------------------------------------------------------------------------

    private void updateKeyUsageState() {
        Boolean keyUsage = AftpReverseProxyDescriptor.KEY_USAGE.get(getSecurityMode());
        if (keyUsage == null) {
            return;
        }

        this.keyPathLabel.setEnabled(keyUsage);
        this.keyPathField.setEnabled(keyUsage);
        this.keyBrowseButton.setEnabled(keyUsage);
        this.keyPasswordLabel.setEnabled(keyUsage);
        this.keyPasswordField.setEnabled(keyUsage);
    }

    private void updatePasswordState() {
        this.usernameField.setEnabled(this.anonymousBox.isSelected());
        this.passwordField.setEnabled(this.anonymousBox.isSelected());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(this.context, STRINGS[41]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void initComponents() {
        layoutPanels();
        setLabels();
        setDefaultValues();
        bindControllers();
    }

    private void setDefaultValues() {
        this.idleTimeoutBox.setSelected(true);
    }

    private void layoutPanels() {
        setLayout(new BorderLayout());
        add(createMainPanel(), STRINGS[1]);
        add(createButtonPanel(), STRINGS[0]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        this.descriptionLabel.setText(this.resources.getString(STRINGS[27]));
        this.hostLabel.setText(this.resources.getString(STRINGS[32]));
        this.directoryLabel.setText(this.resources.getString(STRINGS[20]));
        this.securityModeLabel.setText(this.resources.getString(STRINGS[24]));
        this.timeoutLabel.setText(this.resources.getString(STRINGS[25]));
        this.fallbackLabel.setText(this.resources.getString(STRINGS[26]));
        this.usernameLabel.setText(this.resources.getString(STRINGS[35]));
        this.passwordLabel.setText(this.resources.getString(STRINGS[29]));
        this.anonymousBox.setText(this.resources.getString(STRINGS[31]));
        this.remoteDirectoryBox.setText(this.resources.getString(STRINGS[21]));
        this.keyPathLabel.setText(this.resources.getString(STRINGS[37]));
        this.keyBrowseButton.setText(this.resources.getString(STRINGS[28]));
        this.keyPasswordLabel.setText(this.resources.getString(STRINGS[22]));
        this.fallbackBox.setText(this.resources.getString(STRINGS[23]));
        this.idleTimeoutBox.setText(this.resources.getString(STRINGS[30]));
        this.idleTimeoutLabel.setText(this.resources.getString(STRINGS[36]));
        this.fallbackBrowseButton.setText(this.resources.getString(STRINGS[34]));
        this.fallbackBrowseButton.setMnemonic(this.resources.getChar(STRINGS[33]));
    }

    private void bindControllers() {
        new DisablingController(this.anonymousBox, new JComponent[]{this.usernameLabel, this.usernameField, this.passwordLabel, this.passwordField});
        new EnablingController(this.fallbackBox, new JComponent[]{this.fallbackField, this.fallbackButton});

        this.securityModeBox.addItemListener(new ItemStateListener(this));
        this.keyBrowseButton.addActionListener(new KeyBrowseActionListener(this));
        this.fallbackBrowseButton.addActionListener(new FallbackBrowseActionListener(this));

        Registry.getClipboardMenuController().bind(this.hostField);
        Registry.getClipboardMenuController().bind(this.directoryField);
        Registry.getClipboardMenuController().bind(this.usernameField);
        Registry.getClipboardMenuController().bind(this.keyPathField);
        Registry.getClipboardMenuController().bind(this.fallbackField);
        Registry.getClipboardMenuController().bind(this.keyPasswordField);
        Registry.getClipboardMenuController().bind(this.passwordField);
    }

    final void showFileDialog() {
        FileSelectionDialog dialog = new FileSelectionDialog(null);
        dialog.show(new FileSelectionListener(this));
    }

    protected void notifyChanged() {
        controller.handleChange(this);
    }

    private JComponent createMainPanel() {
        JPanel mainPanel = new JPanel(new MigLayout("", STRINGS[9], STRINGS[6]));
        mainPanel.add(this.descriptionLabel);
        mainPanel.add(this.hostField, STRINGS[4]);
        mainPanel.add(this.hostLabel);
        mainPanel.add(this.directoryField, STRINGS[4]);
        mainPanel.add(this.directoryLabel);
        mainPanel.add(this.portSpinner, STRINGS[3]);
        mainPanel.add(this.timeoutLabel);
        mainPanel.add(UITools.createPanel(new JComponent[]{this.timeoutSpinner, this.fallbackLabel}), STRINGS[8]);
        mainPanel.add(this.securityModeLabel);
        mainPanel.add(this.securityModeBox, STRINGS[3]);
        mainPanel.add(this.usernameLabel);
        mainPanel.add(this.usernameField, STRINGS[4]);
        mainPanel.add(this.passwordLabel);
        mainPanel.add(this.passwordField, STRINGS[4]);
        mainPanel.add(this.keyPathLabel);
        mainPanel.add(this.keyPathField, STRINGS[5]);
        mainPanel.add(this.keyBrowseButton, STRINGS[8]);
        mainPanel.add(this.keyPasswordLabel);
        mainPanel.add(this.keyPasswordField, STRINGS[4]);
        mainPanel.add(this.anonymousBox, STRINGS[7]);
        mainPanel.add(this.remoteDirectoryBox, STRINGS[7]);
        mainPanel.add(this.fallbackBox);
        mainPanel.add(this.fallbackField, STRINGS[2]);
        mainPanel.add(this.fallbackButton, STRINGS[8]);
        mainPanel.add(this.idleTimeoutBox);
        mainPanel.add(UITools.createPanel(new JComponent[]{this.idleTimeoutSpinner, this.idleTimeoutLabel}), STRINGS[8]);
        return new JScrollPane(mainPanel);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(
                new MigLayout(STRINGS[10], STRINGS[12], "")
        );
        buttonPanel.add(this.fallbackBrowseButton, STRINGS[11]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
