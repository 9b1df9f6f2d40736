package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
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

final class SftpResourcePanel extends ContextPanel implements ResourceEditor {
    private static final int DEFAULT_PORT = 22;
    private static final long TIMEOUT_MILLIS = 60000;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner ;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel keyFileLabel;
    final JTextField keyFileField;
    private final JButton keyFileBrowseButton;
    private final JLabel keyPassphraseLabel;
    private final JPasswordField keyPassphraseField;
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox remoteDirectoryCheckBox;
    private final JCheckBox adaptiveConnectionCheckBox;
    private final JCheckBox subsystemReplyCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton logDirectoryActionButton;
    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton logDirectoryBrowseButton;
    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveUnitLabel;

    public SftpResourcePanel(EventContext context, String[] labels, boolean nameEditable) {
        super(context);
        nameField.setEditable(nameEditable);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);
        keyFileLabel = new JLabel();
        keyFileField = new JTextField();
        keyFileBrowseButton = new JButton();
        keyPassphraseLabel = new JLabel();
        keyPassphraseField = new JPasswordField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        remoteDirectoryCheckBox = new JCheckBox();
        adaptiveConnectionCheckBox = new JCheckBox();
        subsystemReplyCheckBox = new JCheckBox();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0, 60, 1, 1);
        timeoutUnitLabel = new JLabel();
        logDirectoryActionButton = new JButton(new SftpResourceAction(this.context, this));
        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        logDirectoryBrowseButton = new JButton(new BrowseFileAction(new StringResource(this.context, STRINGS[3]).toString(), new StringResource(this.context, STRINGS[2]).toString().charAt(0), createFileChooser(), logDirectoryField));
        timeToLiveCheckBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1, 120, 1, 10);
        timeToLiveUnitLabel = new JLabel();

        new EnablingController(timeToLiveCheckBox, new JComponent[]{timeToLiveSpinner});

        init();
    }

    public SftpResourcePanel(EventContext context, String[] labels, SftpResourceDescriptor descriptor) {
        this(context, labels, false);
        setDescriptor(descriptor);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof SftpResourceDescriptor;
    }

    public ResourceDescriptor getDescriptor() {
        return new SftpResourceDescriptor(
            nameField.getText(),
            hostField.getText(),
            portSpinner.getIntValue(),
            anonymousCheckBox.isSelected() ? null : usernameField.getText(),
            anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
            anonymousCheckBox.isSelected(),
            timeoutSpinner.getLongValue() * TIMEOUT_MILLIS,
            keyFileField.getText().trim().length() > 0 ? new FileKeyProvider(keyFileField.getText().trim(), new String(keyPassphraseField.getPassword())) : null,
            logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
            timeToLiveCheckBox.isSelected() ? timeToLiveSpinner.getLongValue() * TIMEOUT_MILLIS : null,
            remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY,
            adaptiveConnectionCheckBox.isSelected(),
            subsystemReplyCheckBox.isSelected()
        );
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        SftpResourceDescriptor sftpDescriptor = (SftpResourceDescriptor) descriptor;
        nameField.setText(sftpDescriptor.getName());
        hostField.setText(sftpDescriptor.getHost());
        portSpinner.setIntValue(sftpDescriptor.getPort());

        if (!sftpDescriptor.getUsingCredentials()) {
            usernameField.setText(sftpDescriptor.getUsername());
            passwordField.setText(sftpDescriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (BaseResourcePanel.flag) {
                anonymousCheckBox.setSelected(true);
            }
        } else {
            anonymousCheckBox.setSelected(true);
        }

        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(sftpDescriptor.getRemoteDirectory()));
        adaptiveConnectionCheckBox.setSelected(sftpDescriptor.isUseAdaptiveConnection());
        subsystemReplyCheckBox.setSelected(sftpDescriptor.isStartSubsystemReplyRequired());
        timeoutSpinner.setLongValue(sftpDescriptor.getTimeout() / TIMEOUT_MILLIS);
        if (sftpDescriptor.getKeyProvider() instanceof FileKeyProvider) {
            FileKeyProvider keyProvider = (FileKeyProvider) sftpDescriptor.getKeyProvider();
            keyFileField.setText(keyProvider.getFile());
            keyPassphraseField.setText(keyProvider.getFilePassword());
            if (BaseResourcePanel.flag) {
                keyFileField.setText("");
                keyPassphraseField.setText("");
            }
        } else {
            keyFileField.setText("");
            keyPassphraseField.setText("");
        }

        String logDirectory = sftpDescriptor.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);

        timeToLiveCheckBox.setSelected(sftpDescriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(sftpDescriptor.getTimeToLive() != null ? sftpDescriptor.getTimeToLive() / TIMEOUT_MILLIS : 1);

        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, STRINGS[38]);
            ComponentVerifier.notEmpty(hostField, STRINGS[37]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, STRINGS[35]);
            }
            if (logDirectoryCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, STRINGS[34]);
            }
        } catch (VerificationException exception) {
            new Notification(context, STRINGS[36], exception.getMessage()).show();
            exception.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return STRINGS[7];    
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, STRINGS[33]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void init() {
        buildLayout();
        applyTexts();
        bindControls();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(createFieldsPanel(), STRINGS[0]);
        add(createButtonPanel(), STRINGS[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void applyTexts() {
        nameLabel.setText(new StringResource(context, STRINGS[27]).toString());
        hostLabel.setText(new StringResource(context, STRINGS[29]).toString());
        portLabel.setText(new StringResource(context, STRINGS[17]).toString());
        usernameLabel.setText(new StringResource(context, STRINGS[19]).toString());
        passwordLabel.setText(new StringResource(context, STRINGS[21]).toString());
        timeoutLabel.setText(new StringResource(context, STRINGS[31]).toString());
        timeoutUnitLabel.setText(new StringResource(context, STRINGS[28]).toString());
        anonymousCheckBox.setText(new StringResource(context, STRINGS[18]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, STRINGS[25]).toString());
        adaptiveConnectionCheckBox.setText(new StringResource(context, STRINGS[30]).toString());
        subsystemReplyCheckBox.setText(new StringResource(context, STRINGS[24]).toString());
        keyFileLabel.setText(new StringResource(context, STRINGS[26]).toString());
        keyFileBrowseButton.setText(new StringResource(context, STRINGS[32]).toString());
        keyPassphraseLabel.setText(new StringResource(context, STRINGS[23]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, STRINGS[16]).toString());
        timeToLiveCheckBox.setText(new StringResource(context, STRINGS[20]).toString());
        timeToLiveUnitLabel.setText(new StringResource(context, STRINGS[22]).toString());
    }

    private void bindControls() {
        new DisablingController(anonymousCheckBox, new JComponent[]{usernameField, passwordField});
        new EnablingController(logDirectoryCheckBox, new JComponent[]{logDirectoryField, logDirectoryBrowseButton});
        keyFileBrowseButton.addActionListener(new KeyFileBrowseListener(this));
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(keyFileField);
        Registry.getClipboardMenuController().bind(logDirectoryField);
        Registry.getClipboardMenuController().bind(keyPassphraseField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    final void browseKeyFile() {
        FileSelectionDialog fileDialog = new FileSelectionDialog(null);
        fileDialog.show(new KeyFileSelectionHandler(this));
    }

    private JComponent createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", STRINGS[15], STRINGS[14]));

        panel.add(nameLabel);
        panel.add(nameField, STRINGS[12]);

        panel.add(hostLabel);
        panel.add(hostField, STRINGS[12]);

        panel.add(portLabel);
        panel.add(portSpinner, STRINGS[10]);

        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutUnitLabel}), STRINGS[11]);

        panel.add(usernameLabel);
        panel.add(usernameField, STRINGS[12]);

        panel.add(passwordLabel);
        panel.add(passwordField, STRINGS[12]);

        panel.add(keyFileLabel);
        panel.add(keyFileField, STRINGS[9]);
        panel.add(keyFileBrowseButton, STRINGS[11]);

        panel.add(keyPassphraseLabel);
        panel.add(keyPassphraseField, STRINGS[12]);

        panel.add(anonymousCheckBox, STRINGS[13]);
        panel.add(remoteDirectoryCheckBox, STRINGS[13]);
        panel.add(adaptiveConnectionCheckBox, STRINGS[13]);
        panel.add(subsystemReplyCheckBox, STRINGS[13]);

        panel.add(logDirectoryCheckBox);
        panel.add(logDirectoryField, STRINGS[8]);
        panel.add(logDirectoryBrowseButton, STRINGS[11]);

        timeToLiveCheckBox.setSelected(true);
        panel.add(timeToLiveCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{timeToLiveSpinner, timeToLiveUnitLabel}), STRINGS[11]);

        return new JScrollPane(panel);
    }
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[5], STRINGS[4], ""));

        panel.add(logDirectoryActionButton, STRINGS[6]);

        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    // Reverses the XOR encoding of the string table entries.
    private static String decode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            chars[i] ^= new char[]{'+', '\025', 'J', 'd',  ' '}[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 32;
        }
        return chars;
    }

    private static final String[] STRINGS = new String[]{
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

}
