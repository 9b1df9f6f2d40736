package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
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

final class FtpResourcePanel extends ContextPanel
        implements ResourceEditor {

    private static final int DEFAULT_PORT = 21;
    private static final long MILLIS_PER_MINUTE = 60000L;
    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
    private final JLabel hostLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField(20);
    private final JLabel portLabel = new JLabel();
    private final PortSpinner portSpinner;
    private final JLabel connectionTypeLabel = new JLabel();
    private final JComboBox connectionTypeCombo;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyCombo;
    private final JLabel usernameLabel = new MarkedLabel();
    private final JTextField usernameField = new JTextField(20);
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox remoteDirectoryCheckBox = new JCheckBox();
    private final JCheckBox passiveCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton testButton;
    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseLogDirectoryButton;
    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveUnitLabel;

    public FtpResourcePanel(EventContext eventContext, String[] keys, boolean isNameEditable) {
        super(eventContext);
        int flag = AccountNotFoundException.productVersion;
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        connectionTypeCombo = new JComboBox(FtpResourceDescriptor.ALL_TYPES);
        connectionTypeCombo.setSelectedIndex(0);
        keyCheckBox = new JCheckBox();
        keyCombo = new JComboBox(keys);
        if (keys.length == 0) {
            keyCheckBox.setEnabled(false);
            keyCombo.setEnabled(false);
        }
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        passiveCheckBox = new JCheckBox();
        passiveCheckBox.setSelected(true);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        timeoutUnitLabel = new JLabel();
        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseLogDirectoryButton = new JButton(
                new FileChooserAction(new StringResource(context, ENCODED_TEXTS[19]).toString(), new StringResource(context, ENCODED_TEXTS[20]).toString().charAt(0), createFileChooser(), logDirectoryField));
        timeToLiveCheckBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        timeToLiveUnitLabel = new JLabel();
        testButton = new JButton(new FtpConnectAction(context, this));
        nameField.setEditable(isNameEditable);
        new EnablingController(timeToLiveCheckBox, new JComponent[]{timeToLiveSpinner});
        applyLabelTexts();
        bindControllers();
        layoutPanel();
        if (flag != 0) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
    }

    public FtpResourcePanel(EventContext eventContext1, String[] keys, FtpResourceDescriptor resourceDescriptor) {
        this(eventContext1, keys, false);
        populate(resourceDescriptor);
    }

    @Override
    public boolean accepts(ResourceDescriptor dataSourceDescriptor) {
        return dataSourceDescriptor instanceof FtpResourceDescriptor;
    }

    @Override
    public ResourceDescriptor buildDescriptor() {
        return new FtpResourceDescriptor(nameField.getText(),
                hostField.getText(), portSpinner.getIntValue(),
                connectionTypeCombo.getSelectedItem().toString(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                passiveCheckBox.isSelected(), anonymousCheckBox.isSelected(),
                timeoutSpinner.getLongValue() * 60000L,
                keyCheckBox.isSelected() ? keyCombo.getSelectedItem().toString() : null,
                logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
                timeToLiveCheckBox.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * 60000L) : null,
                remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY);
    }

    @Override
    public void populate(ResourceDescriptor descriptor) {
        FtpResourceDescriptor dataSourceDescriptor = (FtpResourceDescriptor) descriptor;
        nameField.setText(dataSourceDescriptor.getName());
        hostField.setText(dataSourceDescriptor.getHost());
        portSpinner.setIntValue(dataSourceDescriptor.getPort());
        connectionTypeCombo.setSelectedItem(dataSourceDescriptor.getConnectionType());
        passiveCheckBox.setSelected(dataSourceDescriptor.getPassive());
        if (!dataSourceDescriptor.getUsingCredentials()) {
            usernameField.setText(dataSourceDescriptor.getUsername());
            passwordField.setText(dataSourceDescriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (AccountNotFoundException.productVersion != 0) {
                anonymousCheckBox.setSelected(true);
            }
        } else {
            anonymousCheckBox.setSelected(true);
        }
        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(dataSourceDescriptor.getRemoteDirectory()));
        timeoutSpinner.setLongValue(dataSourceDescriptor.getTimeout() / 60000L);
        if (keyCheckBox.isEnabled() && StringTools.isValidString(dataSourceDescriptor.getKey())) {
            keyCheckBox.setSelected(true);
            keyCombo.setSelectedItem(dataSourceDescriptor.getKey());
        }
        String logDirectory = dataSourceDescriptor.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        timeToLiveCheckBox.setSelected(dataSourceDescriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(dataSourceDescriptor.getTimeToLive() != null ? dataSourceDescriptor.getTimeToLive().longValue() / 60000L : 1L);
        revalidate();
    }

    @Override
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, ENCODED_TEXTS[29]);
            ComponentVerifier.notEmpty(hostField, ENCODED_TEXTS[31]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, ENCODED_TEXTS[32]);
            }
            if (logDirectoryCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, ENCODED_TEXTS[30]);
            }
            return true;
        } catch (VerificationException ver) {
            (new Notification(context, ENCODED_TEXTS[28], ver.getMessage())).show();
            ver.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return ENCODED_TEXTS[18];
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle((new StringResource(context, ENCODED_TEXTS[0])).toString());
        chooser.setFileSelectionMode(1);
        return chooser;
    }

    private void applyLabelTexts() {
        nameLabel.setText(new StringResource(context, ENCODED_TEXTS[9]).toString());
        hostLabel.setText(new StringResource(context, ENCODED_TEXTS[13]).toString());
        portLabel.setText(new StringResource(context, ENCODED_TEXTS[6]).toString());
        connectionTypeLabel.setText(new StringResource(context, ENCODED_TEXTS[10]).toString());
        usernameLabel.setText(new StringResource(context, ENCODED_TEXTS[15]).toString());
        passwordLabel.setText(new StringResource(context, ENCODED_TEXTS[7]).toString());
        timeoutLabel.setText(new StringResource(context, ENCODED_TEXTS[8]).toString());
        timeoutUnitLabel.setText(new StringResource(context, ENCODED_TEXTS[12]).toString());
        anonymousCheckBox.setText(new StringResource(context, ENCODED_TEXTS[4]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, ENCODED_TEXTS[1]).toString());
        keyCheckBox.setText(new StringResource(context, ENCODED_TEXTS[11]).toString());
        passiveCheckBox.setText(new StringResource(context, ENCODED_TEXTS[5]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, ENCODED_TEXTS[14]).toString());
        timeToLiveCheckBox.setText(new StringResource(context, ENCODED_TEXTS[3]).toString());
        timeToLiveUnitLabel.setText(new StringResource(context, ENCODED_TEXTS[2]).toString());
    }

    private void bindControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[]{usernameField, passwordField});
        new EnablingController(keyCheckBox, new JComponent[]{keyCombo});
        new EnablingController(logDirectoryCheckBox, new JComponent[]{logDirectoryField, browseLogDirectoryButton});
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), ENCODED_TEXTS[16]);
        add(createButtonsPanel(), ENCODED_TEXTS[17]);
    }

    private JPanel createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout("", ENCODED_TEXTS[27], ENCODED_TEXTS[23]));
        fieldsPanel.add(nameLabel);
        fieldsPanel.add(nameField, ENCODED_TEXTS[26]);
        fieldsPanel.add(hostLabel);
        fieldsPanel.add(hostField, ENCODED_TEXTS[26]);
        fieldsPanel.add(portLabel);
        fieldsPanel.add(portSpinner, ENCODED_TEXTS[25]);
        fieldsPanel.add(connectionTypeLabel);
        fieldsPanel.add(connectionTypeCombo, ENCODED_TEXTS[25]);
        fieldsPanel.add(timeoutLabel);
        fieldsPanel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutUnitLabel}), ENCODED_TEXTS[21]);
        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, ENCODED_TEXTS[26]);
        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, ENCODED_TEXTS[26]);
        fieldsPanel.add(anonymousCheckBox, ENCODED_TEXTS[24]);
        fieldsPanel.add(keyCheckBox);
        fieldsPanel.add(keyCombo, ENCODED_TEXTS[25]);
        fieldsPanel.add(remoteDirectoryCheckBox, ENCODED_TEXTS[24]);
        fieldsPanel.add(passiveCheckBox, ENCODED_TEXTS[24]);
        fieldsPanel.add(logDirectoryCheckBox);
        fieldsPanel.add(logDirectoryField, ENCODED_TEXTS[22]);
        fieldsPanel.add(browseLogDirectoryButton, ENCODED_TEXTS[21]);
        timeToLiveCheckBox.setSelected(true);
        fieldsPanel.add(timeToLiveCheckBox);
        fieldsPanel.add(UITools.createPanel(new JComponent[]{timeToLiveSpinner, timeToLiveUnitLabel}), ENCODED_TEXTS[21]);
        return fieldsPanel;
    }

    private JPanel createButtonsPanel() {
        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{testButton}, 2);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }

    // First step of decoding the texts below: single-character strings get an extra XOR
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 7;
        }
        return cs;
    }

    // Second step: XOR each character with a repeating five-value key
    private static String decode(char[] cs) {
        int length = cs.length;
        char[] chars = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = chars;
            int index = i;
            char current = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 7;
                    break;
            }
            target[index] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] ENCODED_TEXTS = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare(""))
    };
}
