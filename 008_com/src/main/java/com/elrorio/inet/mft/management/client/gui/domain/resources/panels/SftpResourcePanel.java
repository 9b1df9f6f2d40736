package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanel;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.StringTools;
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
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class SftpResourcePanel extends ContextPanel implements ResourcePanel {
    private static final int DEFAULT_PORT = 22;
    private static final long MILLIS_PER_MINUTE = 60 * 1000L;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel keyFileLabel;
    final JTextField keyFileField;
    private final JButton keyFileBrowseButton;
    private final JLabel keyPassphraseLabel;
    private final JPasswordField keyPassphraseField;
    private final JCheckBox anonymousCheck;
    private final JCheckBox remoteDirectoryCheck;
    private final JCheckBox adaptiveConnectionCheck;
    private final JCheckBox subsystemReplyCheck;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton actionButton;
    private final JCheckBox logDirCheck;
    private final JTextField logDirField;
    private final JButton logDirBrowseButton;
    private final JCheckBox timeToLiveCheck;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveLabel;
    private static final String[] STRINGS = { decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")), decodeString(toChars("")),
                                              decodeString(toChars("")) };

    /**
     * Creates a new SftpResourcePanel.
     */
    public SftpResourcePanel(EventContext context, String[] strings, boolean editable) {
        super(context);
        nameLabel = new MarkedLabel();
        nameField = new JTextField();
        nameField.setEditable(editable);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portField = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        keyFileLabel = new JLabel();
        keyFileField = new JTextField();
        keyFileBrowseButton = new JButton();
        keyPassphraseLabel = new JLabel();
        keyPassphraseField = new JPasswordField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheck = new JCheckBox();
        anonymousCheck.setSelected(false);
        remoteDirectoryCheck = new JCheckBox();
        adaptiveConnectionCheck = new JCheckBox();
        subsystemReplyCheck = new JCheckBox();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        timeoutUnitLabel = new JLabel();
        actionButton = new JButton(new TestConnectionAction(this.context, this));
        logDirCheck = new JCheckBox();
        logDirField = new JTextField(10);
        logDirBrowseButton = new JButton(new BrowseAction(new StringResource(this.context,
                                                                             STRINGS[37]).toString(),
                                                          new StringResource(this.context,
                                                                             STRINGS[38]).toString().charAt(0),
                                                          createFileChooser(),
                                                          logDirField));
        timeToLiveCheck = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        timeToLiveLabel = new JLabel();
        new EnablingController(timeToLiveCheck, new JComponent[] { timeToLiveSpinner });
        initialize();
    }

    /**
     * Creates a new SftpResourcePanel.
     */
    public SftpResourcePanel(EventContext context, String[] strings, SftpResourceDescriptor descriptor) {
        this(context, strings, false);
        loadDescriptor(descriptor);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof SftpResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new SftpResourceDescriptor(nameField.getText(),
                                          hostField.getText(),
                                          portField.getIntValue(),
                                          anonymousCheck.isSelected() ? null : usernameField.getText(),
                                          anonymousCheck.isSelected() ? null : new String(passwordField.getPassword()),
                                          anonymousCheck.isSelected(),
                                          timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
                                          keyFileField.getText().trim().length() > 0
                                                  ? new FileKeyProvider(keyFileField.getText().trim(),
                                                                        new String(keyPassphraseField.getPassword()))
                                                  : null,
                                          logDirCheck.isSelected() ? logDirField.getText() : null,
                                          timeToLiveCheck.isSelected()
                                                  ? Long.valueOf(timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE)
                                                  : null,
                                          remoteDirectoryCheck.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY,
                                          adaptiveConnectionCheck.isSelected(),
                                          subsystemReplyCheck.isSelected());
    }

    public void loadDescriptor(ResourceDescriptor descriptor) {
        boolean enabled = ExternalAccess.enabled;
        SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor) descriptor;
        nameField.setText(sftpDescriptor.getName());
        hostField.setText(sftpDescriptor.getHost());
        portField.setIntValue(sftpDescriptor.getPort());
        if (!sftpDescriptor.getUsingCredentials()) {
            usernameField.setText(sftpDescriptor.getUsername());
            passwordField.setText(sftpDescriptor.getPassword());
            anonymousCheck.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (enabled) {
                anonymousCheck.setSelected(true);
            }
        } else {
            anonymousCheck.setSelected(true);
        }
        remoteDirectoryCheck.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(sftpDescriptor.getRemoteDirectory()));
        adaptiveConnectionCheck.setSelected(sftpDescriptor.isUseAdaptiveConnection());
        subsystemReplyCheck.setSelected(sftpDescriptor.isStartSubsystemReplyRequired());
        timeoutSpinner.setLongValue(sftpDescriptor.getTimeout() / MILLIS_PER_MINUTE);
        if (sftpDescriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider fileKeyProvider = (FileKeyProvider) sftpDescriptor.getKeyProvider();
            keyFileField.setText(fileKeyProvider.getFile());
            keyPassphraseField.setText(fileKeyProvider.getFilePassword());
            if (enabled) {
                keyFileField.setText("");
                keyPassphraseField.setText("");
            }
        } else {
            keyFileField.setText("");
            keyPassphraseField.setText("");
        }
        String logDir = sftpDescriptor.getLogDirectory();
        logDirCheck.setSelected(StringTools.isValidString(logDir));
        logDirField.setText(logDir);
        timeToLiveCheck.setSelected(sftpDescriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(sftpDescriptor.getTimeToLive() != null
                                               ? sftpDescriptor.getTimeToLive().longValue() / MILLIS_PER_MINUTE
                                               : 1L);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, STRINGS[31]);
            ComponentVerifier.notEmpty(hostField, STRINGS[34]);
            if (!anonymousCheck.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, STRINGS[33]);
            }
            if (logDirCheck.isSelected()) {
                ComponentVerifier.notEmpty(logDirField, STRINGS[30]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, STRINGS[32], e.getMessage()).show();
            e.getComponent()
                    .requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return STRINGS[29];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, STRINGS[0]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void initialize() {
        layoutPanel();
        setLabelTexts();
        bindListeners();
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(createMainPanel(), STRINGS[35]);
        add(createButtonPanel(), STRINGS[36]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, STRINGS[6]).toString());
        hostLabel.setText(new StringResource(context, STRINGS[1]).toString());
        portLabel.setText(new StringResource(context, STRINGS[11]).toString());
        usernameLabel.setText(new StringResource(context, STRINGS[17]).toString());
        passwordLabel.setText(new StringResource(context, STRINGS[3]).toString());
        timeoutLabel.setText(new StringResource(context, STRINGS[4]).toString());
        timeoutUnitLabel.setText(new StringResource(context, STRINGS[13]).toString());
        anonymousCheck.setText(new StringResource(context, STRINGS[16]).toString());
        remoteDirectoryCheck.setText(new StringResource(context, STRINGS[14]).toString());
        adaptiveConnectionCheck.setText(new StringResource(context, STRINGS[8]).toString());
        subsystemReplyCheck.setText(new StringResource(context, STRINGS[10]).toString());
        keyFileLabel.setText(new StringResource(context, STRINGS[7]).toString());
        keyFileBrowseButton.setText(new StringResource(context, STRINGS[15]).toString());
        keyPassphraseLabel.setText(new StringResource(context, STRINGS[5]).toString());
        logDirCheck.setText(new StringResource(context, STRINGS[9]).toString());
        timeToLiveCheck.setText(new StringResource(context, STRINGS[2]).toString());
        timeToLiveLabel.setText(new StringResource(context, STRINGS[12]).toString());
    }

    private void bindListeners() {
        new DisablingController(anonymousCheck, new JComponent[] { usernameField, passwordField });
        new EnablingController(logDirCheck, new JComponent[] { logDirField, logDirBrowseButton });
        keyFileBrowseButton.addActionListener(new KeyFileBrowseListener(this));
        Registry.getClipboardMenuController()
                .bind(nameField);
        Registry.getClipboardMenuController()
                .bind(hostField);
        Registry.getClipboardMenuController()
                .bind(usernameField);
        Registry.getClipboardMenuController()
                .bind(keyFileField);
        Registry.getClipboardMenuController()
                .bind(logDirField);
        Registry.getClipboardMenuController()
                .bind(keyPassphraseField);
        Registry.getClipboardMenuController()
                .bind(passwordField);
    }

    final void browseKeyFile() {
        new FileSelectionDialog(null).show(new FileSelectionListener2(this));
    }

    private JComponent createMainPanel() {
        JPanel panel = new JPanel(new MigLayout("", STRINGS[20], STRINGS[25]));
        panel.add(nameLabel);
        panel.add(nameField, STRINGS[24]);
        panel.add(hostLabel);
        panel.add(hostField, STRINGS[24]);
        panel.add(portLabel);
        panel.add(portField, STRINGS[19]);
        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[] { timeoutSpinner, timeoutUnitLabel }),
                  STRINGS[18]);
        panel.add(usernameLabel);
        panel.add(usernameField, STRINGS[24]);
        panel.add(passwordLabel);
        panel.add(passwordField, STRINGS[24]);
        panel.add(keyFileLabel);
        panel.add(keyFileField, STRINGS[23]);
        panel.add(keyFileBrowseButton, STRINGS[18]);
        panel.add(keyPassphraseLabel);
        panel.add(keyPassphraseField, STRINGS[24]);
        panel.add(anonymousCheck, STRINGS[21]);
        panel.add(remoteDirectoryCheck, STRINGS[21]);
        panel.add(adaptiveConnectionCheck, STRINGS[21]);
        panel.add(subsystemReplyCheck, STRINGS[21]);
        panel.add(logDirCheck);
        panel.add(logDirField, STRINGS[22]);
        panel.add(logDirBrowseButton, STRINGS[18]);
        timeToLiveCheck.setSelected(true);
        panel.add(timeToLiveCheck);
        panel.add(UITools.createPanel(new JComponent[] { timeToLiveSpinner, timeToLiveLabel }),
                  STRINGS[18]);
        return new JScrollPane(panel);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[28], STRINGS[26], ""));
        panel.add(actionButton, STRINGS[27]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Reverses the XOR masking of the string table in place, cycling through a five-value key.
    private static String decodeString(char[] chars) {
        int key = 0;
        for (int i = 0; chars.length > i; i++) {
            char character = chars[i];
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (character ^ key);
        }
        return new String(chars).intern();
    }
}
