package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.StringTools;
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

final class SftpResourcePanel extends ContextPanel implements ResourceEditor {

    private static final int DEFAULT_PORT = 22;
    private static final long MINUTE_MILLIS = 60000L;
    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel usernameLabelPrompt;
    private final JTextField usernameField;
    private final JLabel usernameLabel;
    private final JPasswordField passwordField;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyComboBox;
    private final JCheckBox anonymousCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton connectButton;
    private final JCheckBox logDirectoryCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;
    private final JCheckBox ttlCheckBox;
    private final IntegerSpinner ttlSpinner;
    private final JLabel ttlLabel;
    private static final String[] strings = new String[] { decode(
            toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")), decode(
            toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars("")), decode(toXorChars("")),
            decode(toXorChars(""))};

    public SftpResourcePanel(EventContext context, String[] keyList, boolean nameEnabled) {
        super(context);
        nameField.setEditable(nameEnabled);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        keyCheckBox = new JCheckBox();
        keyComboBox = new JComboBox(keyList);
        if (keyList.length == 0) {
            keyCheckBox.setEnabled(false);
            keyComboBox.setEnabled(false);
        }
        usernameLabelPrompt = new MarkedLabel();
        usernameField = new JTextField(20);
        usernameLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        timeoutUnitLabel = new JLabel();
        connectButton = new JButton(new SftpConnectAction(this.context, this));
        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new FileChooserAction(
                new StringResource(this.context, strings[0]).toString(),
                new StringResource(this.context, strings[1]).toString().charAt(0),
                createFileChooser(),
                logDirectoryField));
        ttlCheckBox = new JCheckBox();
        ttlSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        ttlLabel = new JLabel();
        new EnablingController(ttlCheckBox, ttlSpinner);


        applyLabels();
        bindControllers();
        layoutComponents();
    }

    public SftpResourcePanel(EventContext context, String[] keyList, SftpResourceDescriptor descriptor) {
        this(context, keyList, false);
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
                timeoutSpinner.getLongValue() * MINUTE_MILLIS,
                keyCheckBox.isSelected() ? keyComboBox.getSelectedItem().toString() : null,
                logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null,
                ttlCheckBox.isSelected() ? new Long(ttlSpinner.getLongValue() * MINUTE_MILLIS) : null);
    }

    public void setDescriptor(ResourceDescriptor d) {
        SftpResourceDescriptor descriptor = (SftpResourceDescriptor)d;
        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        if (!descriptor.getUsingCredentials()) {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
        }else {
            anonymousCheckBox.setSelected(true);
        }
        timeoutSpinner.setLongValue(descriptor.getTimeout() / MINUTE_MILLIS);
        if (keyCheckBox.isEnabled() && StringTools.isValidString(descriptor.getKey())) {
            keyCheckBox.setSelected(true);
            keyComboBox.setSelectedItem(descriptor.getKey());
        }
        String logDirectory = descriptor.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        ttlCheckBox.setSelected(descriptor.getTimeToLive() != null);
        ttlSpinner.setLongValue(descriptor.getTimeToLive() != null ?
                descriptor.getTimeToLive().longValue() / MINUTE_MILLIS : 1L);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[15]);
            ComponentVerifier.notEmpty(hostField, strings[12]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, strings[14]);
            }
            if (logDirectoryCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[13]);
            }
        } catch (VerificationException e) {
            new Notification(context, strings[11], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[8];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[28]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, strings[25]).toString());
        hostLabel.setText(new StringResource(context, strings[19]).toString());
        portLabel.setText(new StringResource(context, strings[17]).toString());
        usernameLabelPrompt.setText(new StringResource(context, strings[26]).toString());
        usernameLabel.setText(new StringResource(context, strings[22]).toString());
        timeoutLabel.setText(new StringResource(context, strings[18]).toString());
        timeoutUnitLabel.setText(new StringResource(context, strings[27]).toString());
        anonymousCheckBox.setText(new StringResource(context, strings[23]).toString());
        keyCheckBox.setText(new StringResource(context, strings[20]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, strings[16]).toString());
        ttlCheckBox.setText(new StringResource(context, strings[24]).toString());
        ttlLabel.setText(new StringResource(context, strings[21]).toString());
    }

    private void bindControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[] { usernameField, passwordField, keyComboBox });
        new EnablingController(keyCheckBox, keyComboBox);
        new EnablingController(logDirectoryCheckBox, logDirectoryField, browseButton);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[9]);
        add(createButtonPanel(), strings[10]);
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[4], strings[3]));
        panel.add(nameLabel);
        panel.add(nameField, strings[5]);

        panel.add(hostLabel);
        panel.add(hostField, strings[5]);

        panel.add(portLabel);
        panel.add(portSpinner, strings[7]);

        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[] { timeoutSpinner, timeoutUnitLabel }), strings[6]);

        panel.add(usernameLabelPrompt);
        panel.add(usernameField, strings[5]);

        panel.add(usernameLabel);
        panel.add(passwordField, strings[5]);

        panel.add(keyCheckBox);
        panel.add(keyComboBox, strings[7]);

        ttlCheckBox.setSelected(true);
        panel.add(ttlCheckBox);
        panel.add(UITools.createPanel(new JComponent[] { ttlSpinner, ttlLabel }), strings[6]);

        panel.add(logDirectoryCheckBox);
        panel.add(logDirectoryField, strings[2]);
        panel.add(browseButton, strings[6]);

        panel.add(anonymousCheckBox);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] { connectButton }, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static char[] toXorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x28;
        }
        return result;
    }

    private static String decode(char[] input) {
        // CHECKSTYLE:OFF: MagicNumber
        char[] next = new char[input.length];
        char key;
        for (int i = 0, n = next.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 40;
                    break;
            }
            next[i] = (char) (input[i] ^ key);
        }
        return new String(next).intern();
        // CHECKSTYLE:ON
    }
}
