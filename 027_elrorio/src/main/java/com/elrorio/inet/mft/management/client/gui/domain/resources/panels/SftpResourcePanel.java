package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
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

final class SftpResourcePanel extends ContextPanel implements ResourceEditor {

    private static final int DEFAULT_PORT = 22;
    private static final long MILLIS_PER_MINUTE = 60000L;

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox keyCheckBox;
    private final JComboBox keyComboBox;
    private final JCheckBox anonymousCheckBox;
    private final JCheckBox remoteDirectoryCheckBox;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel timeoutUnitLabel;
    private final JButton actionButton;
    private final JCheckBox logCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;
    private final JCheckBox timeToLiveCheckBox;
    private final IntegerSpinner timeToLiveSpinner;
    private final JLabel timeToLiveLabel;

    public SftpResourcePanel(EventContext context, String[] keys, boolean editMode) {
        super(context);
        int counter = PanelFlags.counter;
        nameField.setEditable(editMode);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        keyCheckBox = new JCheckBox();
        keyComboBox = new JComboBox<>(keys);
        if (keys.length == 0) {
            keyCheckBox.setEnabled(false);
            keyComboBox.setEnabled(false);
        }
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        remoteDirectoryCheckBox = new JCheckBox();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        timeoutUnitLabel = new JLabel();
        actionButton = new JButton(new SftpConnectAction(this.context, this));
        logCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new FileChooserAction(
                new StringResource(this.context, captions[29]).toString(),
                new StringResource(this.context, captions[30]).toString().charAt(0),
                createFileChooser(), logDirectoryField));
        timeToLiveCheckBox = new JCheckBox();
        timeToLiveSpinner = new IntegerSpinner(1L, 120L, 1L, 10L);
        timeToLiveLabel = new JLabel();
        new EnablingController(timeToLiveCheckBox, new JComponent[]{timeToLiveSpinner});
        applyCaptions();
        bindControllers();
        layoutPanel();
        if (AbstractEvent.flag) {
            counter++;
            PanelFlags.counter = counter;
        }
    }
   
    public SftpResourcePanel(EventContext context, String[] keys, SftpResourceDescriptor descriptor) {
        this(context, keys, false);
        populate(descriptor);
    }

    public boolean supports(ResourceDescriptor descriptor) {
        return descriptor instanceof SftpResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new SftpResourceDescriptor(
                nameField.getText(),
                hostField.getText(),
                portSpinner.getIntValue(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                anonymousCheckBox.isSelected(),
                timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE,
                keyCheckBox.isSelected() ? keyComboBox.getSelectedItem().toString() : null,
                logCheckBox.isSelected() ? logDirectoryField.getText() : null,
                timeToLiveCheckBox.isSelected() ? Long.valueOf(timeToLiveSpinner.getLongValue() * MILLIS_PER_MINUTE) : null,
                remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY);
    }

    public void populate(ResourceDescriptor resourceDescriptor) {
        SftpResourceDescriptor descriptor = (SftpResourceDescriptor) resourceDescriptor;
        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        if (!descriptor.getUsingCredentials()) {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (PanelFlags.counter != 0) {
                anonymousCheckBox.setSelected(true);
            }
        } else {
            anonymousCheckBox.setSelected(true);
        }
        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(descriptor.getRemoteDirectory()));
        timeoutSpinner.setLongValue(descriptor.getTimeout() / MILLIS_PER_MINUTE);
        if (keyCheckBox.isEnabled()) {
            if (StringTools.isValidString(descriptor.getKey())) {
                keyCheckBox.setSelected(true);
                keyComboBox.setSelectedItem(descriptor.getKey());
            }
        }
        String logDir = descriptor.getLogDirectory();
        logCheckBox.setSelected(StringTools.isValidString(logDir));
        logDirectoryField.setText(logDir);
        timeToLiveCheckBox.setSelected(descriptor.getTimeToLive() != null);
        timeToLiveSpinner.setLongValue(descriptor.getTimeToLive() != null ?
                descriptor.getTimeToLive().longValue() / MILLIS_PER_MINUTE : 1L);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, captions[18]);
            ComponentVerifier.notEmpty(hostField, captions[20]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, captions[19]);
            }
            if (logCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, captions[17]);
            }
            return true;
        } catch (VerificationException ve) {
            new Notification(context, captions[21], ve.getMessage()).show();
            ve.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return captions[0];
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, captions[3]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void applyCaptions() {
        nameLabel.setText(new StringResource(context, captions[11]).toString());
        hostLabel.setText(new StringResource(context, captions[15]).toString());
        portLabel.setText(new StringResource(context, captions[4]).toString());
        usernameLabel.setText(new StringResource(context, captions[5]).toString());
        passwordLabel.setText(new StringResource(context, captions[8]).toString());
        timeoutLabel.setText(new StringResource(context, captions[13]).toString());
        timeoutUnitLabel.setText(new StringResource(context, captions[6]).toString());
        anonymousCheckBox.setText(new StringResource(context, captions[9]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, captions[16]).toString());
        keyCheckBox.setText(new StringResource(context, captions[14]).toString());
        logCheckBox.setText(new StringResource(context, captions[12]).toString());
        timeToLiveCheckBox.setText(new StringResource(context, captions[10]).toString());
        timeToLiveLabel.setText(new StringResource(context, captions[7]).toString());
    }

    private void bindControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[]{usernameField, passwordField, keyComboBox});
        new EnablingController(keyCheckBox, new JComponent[]{keyComboBox});
        new EnablingController(logCheckBox, new JComponent[]{logDirectoryField, browseButton});
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), captions[2]);
        add(createButtonPanel(), captions[1]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", captions[28], captions[27]));
        panel.add(nameLabel);
        panel.add(nameField, captions[26]);
        panel.add(hostLabel);
        panel.add(hostField, captions[26]);
        panel.add(portLabel);
        panel.add(portSpinner, captions[24]);
        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, timeoutUnitLabel}), captions[25]);
        panel.add(usernameLabel);
        panel.add(usernameField, captions[26]);
        panel.add(passwordLabel);
        panel.add(passwordField, captions[26]);
        panel.add(anonymousCheckBox, captions[22]);
        panel.add(keyCheckBox);
        panel.add(keyComboBox, captions[24]);
        panel.add(remoteDirectoryCheckBox, captions[22]);
        panel.add(logCheckBox);
        panel.add(logDirectoryField, captions[23]);
        panel.add(browseButton, captions[25]);
        timeToLiveCheckBox.setSelected(true);
        panel.add(timeToLiveCheckBox);
        panel.add(UITools.createPanel(new JComponent[]{timeToLiveSpinner, timeToLiveLabel}), captions[25]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{actionButton}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private static char[] encode(String encoded) {
        char[] prepared = encoded.toCharArray();
        if (prepared.length < 2) {
            prepared[0] = (char) (prepared[0] ^ 'p');
        }
        return prepared;
    }

    private static String decode(char[] encoded) {
        char[] str = encoded;
        for (int i = 0, c = str.length; i < c; i++) {
            str[i] = (char) (str[i] ^ (
                    (i % 5 == 0) ? 0x0C : (
                            (i % 5 == 1) ? 0x63 : (
                                    (i % 5 == 2) ? 0x14 : (
                                            (i % 5 == 3) ? 0x46 : 0x70)))));
        }
        return new String(str).intern();
    }

    private static final String[] captions = {decode(encode("")), decode(encode("")), decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")), decode(encode("")),
            decode(encode("")), decode(encode("")),
            decode(encode("")), decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))};

}
