package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanel;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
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

final class FtpResourcePanel extends ContextPanel implements ResourcePanel {

    private static final int DEFAULT_PORT = 21;
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel connectionTypeLabel;
    private final JComboBox connectionTypeCombo;
    private final JLabel keyFileLabel;
    final JTextField keyFileField;
    private final JButton keyBrowseButton;
    private final JLabel keyPasswordLabel;
    private final JPasswordField keyPasswordField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox remoteDirectoryCheckBox;
    private final JCheckBox passiveCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel keyUsageLabel;
    private final JButton browseButton;
    private final JCheckBox logDirCheckBox;
    private final JTextField logDirField;
    private final JButton logDirBrowseButton;

    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveLabel;

    private static final String[] ENCODED_STRINGS = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    public FtpResourcePanel(EventContext context, String[] encodedStrings, boolean editable) {
        super(context);
        boolean flag = FeatureFlags.enabled;

        nameField.setEditable(editable);

        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        connectionTypeLabel = new JLabel();
        connectionTypeCombo = new JComboBox<>(FtpResourceDescriptor.ALL_TYPES);
        connectionTypeCombo.setSelectedIndex(0);
        keyFileLabel = new JLabel();
        keyFileField = new JTextField();
        keyBrowseButton = new JButton();
        keyPasswordLabel = new JLabel();
        keyPasswordField = new JPasswordField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        remoteDirectoryCheckBox = new JCheckBox();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        keyUsageLabel = new JLabel();
        passiveCheckBox = new JCheckBox();
        passiveCheckBox.setSelected(true);
        browseButton = new JButton(new FtpConnectAction(this.context, this));
        logDirCheckBox = new JCheckBox();
        logDirField = new JTextField(10);
        logDirBrowseButton = new JButton(new BrowseAction(new StringResource(this.context, ENCODED_STRINGS[17]).toString(),
                new StringResource(this.context, ENCODED_STRINGS[18]).toString().charAt(0), createFileChooser(), logDirField));
        timeToLiveCheckBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        timeToLiveLabel = new JLabel();
        new EnablingController(timeToLiveCheckBox, new JComponent[]{timeToLiveSpinner});

        initComponents();
        if (flag) {
            AbstractEvent.state = !AbstractEvent.state;
        }
    }

    public FtpResourcePanel(final EventContext context,
                            final String[] encodedStrings,
                            final FtpResourceDescriptor descriptor) {
        this(context, encodedStrings, false);
        setDescriptor(descriptor);
    }

    public boolean supports(ResourceDescriptor descriptor) {
        return descriptor instanceof FtpResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new FtpResourceDescriptor(
                nameField.getText(),
                hostField.getText(),
                portSpinner.getIntValue(),
                connectionTypeCombo.getSelectedItem().toString(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                passiveCheckBox.isSelected(),
                anonymousCheckBox.isSelected(),
                timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
                keyFileField.getText().trim().length() > 0 ? new FileKeyProvider(keyFileField.getText().trim(), new String(keyPasswordField.getPassword())) : null,
                logDirCheckBox.isSelected() ? logDirField.getText() : null,
                timeToLiveCheckBox.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE) : null,
                remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY
        );
    }

    public void setDescriptor(final ResourceDescriptor resourceDescriptor) {
        boolean flag = FeatureFlags.enabled;
        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) resourceDescriptor;
        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        connectionTypeCombo.setSelectedItem(descriptor.getConnectionType());
        passiveCheckBox.setSelected(descriptor.getPassive());
        if (descriptor.getUsingCredentials()) {
            anonymousCheckBox.setSelected(true);
        } else {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (flag) {
                anonymousCheckBox.setSelected(true);
            }
        }
        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(descriptor.getRemoteDirectory()));
        timeoutSpinner.setLongValue(descriptor.getTimeout() / MILLIS_PER_MINUTE);
        if (descriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider keyProvider = (FileKeyProvider) descriptor.getKeyProvider();
            keyFileField.setText(keyProvider.getFile());
            keyPasswordField.setText(keyProvider.getFilePassword());
            if (flag) {
                keyFileField.setText("");
                keyPasswordField.setText("");
            }
        } else {
            keyFileField.setText("");
            keyPasswordField.setText("");
        }
        String logDirectory = descriptor.getLogDirectory();
        logDirCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirField.setText(logDirectory);

        timeToLiveCheckBox.setSelected(descriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(descriptor.getTimeToLive() != null ? descriptor.getTimeToLive().longValue() / MILLIS_PER_MINUTE : 1L);

        updateKeyControls();
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, ENCODED_STRINGS[4]);
            ComponentVerifier.notEmpty(hostField, ENCODED_STRINGS[6]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, ENCODED_STRINGS[5]);
            }
            if (logDirCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirField, ENCODED_STRINGS[8]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, ENCODED_STRINGS[7], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return ENCODED_STRINGS[19];
    }

    protected void refresh() {
        updateKeyControls();
    }

    private void updateKeyControls() {
        final Boolean val = FtpResourceDescriptor.KEY_USAGE.get(connectionTypeCombo.getSelectedItem().toString());
        if (val == null) {
            return;
        }
        boolean enabled = val;
        keyFileLabel.setEnabled(enabled);
        keyFileField.setEnabled(enabled);
        keyBrowseButton.setEnabled(enabled);
        keyPasswordLabel.setEnabled(enabled);
        keyPasswordField.setEnabled(enabled);
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, ENCODED_STRINGS[0]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void initComponents() {
        layoutComponents();
        applyLabels();
        updateState();
        addListeners();
    }

    private void updateState() {
        updateKeyControls();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createMainPanel(), ENCODED_STRINGS[37]);
        add(createButtonPanel(), ENCODED_STRINGS[38]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, ENCODED_STRINGS[28]).toString());
        hostLabel.setText(new StringResource(context, ENCODED_STRINGS[29]).toString());
        portLabel.setText(new StringResource(context, ENCODED_STRINGS[24]).toString());
        connectionTypeLabel.setText(new StringResource(context, ENCODED_STRINGS[22]).toString());
        usernameLabel.setText(new StringResource(context, ENCODED_STRINGS[26]).toString());
        passwordLabel.setText(new StringResource(context, ENCODED_STRINGS[33]).toString());
        timeoutLabel.setText(new StringResource(context, ENCODED_STRINGS[35]).toString());
        keyUsageLabel.setText(new StringResource(context, ENCODED_STRINGS[27]).toString());
        anonymousCheckBox.setText(new StringResource(context, ENCODED_STRINGS[36]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, ENCODED_STRINGS[32]).toString());
        keyFileLabel.setText(new StringResource(context, ENCODED_STRINGS[20]).toString());
        keyBrowseButton.setText(new StringResource(context, ENCODED_STRINGS[25]).toString());
        keyPasswordLabel.setText(new StringResource(context, ENCODED_STRINGS[31]).toString());
        passiveCheckBox.setText(new StringResource(context, ENCODED_STRINGS[30]).toString());
        logDirCheckBox.setText(new StringResource(context, ENCODED_STRINGS[21]).toString());
        timeToLiveCheckBox.setText(new StringResource(context, ENCODED_STRINGS[34]).toString());
        timeToLiveLabel.setText(new StringResource(context, ENCODED_STRINGS[23]).toString());
    }

    private void addListeners() {
        new DisablingController(anonymousCheckBox, new JComponent[]{usernameField, passwordField});
        new EnablingController(logDirCheckBox, new JComponent[]{logDirField, logDirBrowseButton});
        connectionTypeCombo.addItemListener(new ItemStateListener(this));
        keyBrowseButton.addActionListener(new FirstActionListener(this));
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(keyFileField);
        Registry.getClipboardMenuController().bind(logDirField);
        Registry.getClipboardMenuController().bind(keyPasswordField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    final void showKeyFileDialog() {
        new FileSelectionDialog(null).show(new KeyFileSelectionListener(this));
    }

    private JComponent createMainPanel() {
        JPanel panel = new JPanel(new MigLayout("", ENCODED_STRINGS[16], ENCODED_STRINGS[12]));
        panel.add(nameLabel);
        panel.add(nameField, ENCODED_STRINGS[15]);
        panel.add(hostLabel);
        panel.add(hostField, ENCODED_STRINGS[15]);
        panel.add(portLabel);
        panel.add(portSpinner, ENCODED_STRINGS[9]);
        panel.add(connectionTypeLabel);
        panel.add(connectionTypeCombo, ENCODED_STRINGS[9]);
        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, keyUsageLabel}), ENCODED_STRINGS[10]);

        panel.add(usernameLabel);
        panel.add(usernameField, ENCODED_STRINGS[15]);
        panel.add(passwordLabel);
        panel.add(passwordField, ENCODED_STRINGS[15]);

        panel.add(keyFileLabel);
        panel.add(keyFileField, ENCODED_STRINGS[13]);
        panel.add(keyBrowseButton, ENCODED_STRINGS[10]);
        panel.add(keyPasswordLabel);
        panel.add(keyPasswordField, ENCODED_STRINGS[15]);

        panel.add(anonymousCheckBox, ENCODED_STRINGS[14]);
        panel.add(remoteDirectoryCheckBox, ENCODED_STRINGS[14]);
        panel.add(passiveCheckBox, ENCODED_STRINGS[14]);
        panel.add(logDirCheckBox);
        panel.add(logDirField, ENCODED_STRINGS[11]);
        panel.add(logDirBrowseButton, ENCODED_STRINGS[10]);
        timeToLiveCheckBox.setSelected(true);
        panel.add(timeToLiveCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{timeToLiveSpinner, timeToLiveLabel}), ENCODED_STRINGS[10]);
        return new JScrollPane(panel);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(ENCODED_STRINGS[2], ENCODED_STRINGS[3], ""));
        panel.add(browseButton, ENCODED_STRINGS[1]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static char[] encodeChars(java.lang.String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static java.lang.String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = 'S';
                    break;
                case 1:
                    key = 'V';
                    break;
                case 2:
                    key = '7';
                    break;
                case 3:
                    key = '\u0002';
                    break;
                default:
                    key = '\u0011';
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new java.lang.String(c).intern();
    }

}
