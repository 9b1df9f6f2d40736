package com.elrorio.inet.mft.management.client.gui;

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

final class SftpResourcePanel extends ContextPanel implements ResourceDescriptorHolder {

    private static final int DEFAULT_PORT = 22;
    private static final long MILLIS_PER_MINUTE = 60L * 1000L;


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
    private final JCheckBox useKeyCheck;
    private final JComboBox keyComboBox;
    private final JCheckBox anonymousCheck;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel logDirectoryLabel;
    private final JButton testButton;
    private final JCheckBox logDirectoryCheck;
    private final JTextField logDirectoryField;
    private final JButton browseButton;
    private final JCheckBox ttlCheck;
    private final IntegerSpinner ttlSpinner;
    private final JLabel ttlLabel;

    private static final String[] MESSAGES;
    public SftpResourcePanel(EventContext context, String[] aliases, boolean enabled) {
        super(context);

        boolean swap = AbstractAliasPanel.verbose;

        nameField.setEditable(enabled);

        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535, DEFAULT_PORT);
        useKeyCheck = new JCheckBox();
        keyComboBox = new JComboBox(aliases);
        if (aliases.length == 0) {
            useKeyCheck.setEnabled(false);
            keyComboBox.setEnabled(false);
        }
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        anonymousCheck = new JCheckBox();
        anonymousCheck.setSelected(false);

        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(0, 60, 1, 1);

        logDirectoryLabel = new JLabel();
        testButton = new JButton(new SftpConnectAction(this.context, this));

        logDirectoryCheck = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new FileBrowseAction(new StringResource(this.context, MESSAGES[1]).toString(), new StringResource(this.context, MESSAGES[0]).toString().charAt(0), createFileChooser(), logDirectoryField));
        ttlCheck = new JCheckBox();
        ttlSpinner = new IntegerSpinner(1, 120, 1, 10);
        ttlLabel = new JLabel();

        new EnablingController(ttlCheck, ttlSpinner);
        applyLabels();
        linkControllers();
        layoutComponents();

        if (AbstractEvent.swapPending) {
            AbstractAliasPanel.verbose = !swap;
        }
    }


    public SftpResourcePanel(EventContext context, String[] aliases, SftpResourceDescriptor descriptor) {
        this(context, aliases, false);
        setResourceDescriptor(descriptor);
    }

    public boolean isSupported(ResourceDescriptor descriptor) {
        return descriptor instanceof SftpResourceDescriptor;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return new SftpResourceDescriptor(nameField.getText(), hostField.getText(), portSpinner.getIntValue(),
                (anonymousCheck.isSelected() ? null : usernameField.getText()), (anonymousCheck.isSelected() ? null : new String(passwordField.getPassword())),
                anonymousCheck.isSelected(), timeoutSpinner.getLongValue() * MILLIS_PER_MINUTE, (useKeyCheck.isSelected() ? keyComboBox.getSelectedItem().toString() : null),
                (logDirectoryCheck.isSelected() ? logDirectoryField.getText() : null), (ttlCheck.isSelected() ? new Long(ttlSpinner.getLongValue() * MILLIS_PER_MINUTE) : null));
    }

    public void setResourceDescriptor(ResourceDescriptor descriptor) {
        SftpResourceDescriptor sftp = (SftpResourceDescriptor) descriptor;
        nameField.setText(sftp.getName());
        hostField.setText(sftp.getHost());
        portSpinner.setIntValue(sftp.getPort());

        if (!sftp.getUsingCredentials()) {
            usernameField.setText(sftp.getUsername());
            passwordField.setText(sftp.getPassword());
            anonymousCheck.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);

            if (AbstractAliasPanel.verbose) {
                anonymousCheck.setSelected(true);
            }
        } else {
            anonymousCheck.setSelected(true);
        }

        timeoutSpinner.setLongValue(sftp.getTimeout() / MILLIS_PER_MINUTE);
        if (useKeyCheck.isEnabled() && StringTools.isValidString(sftp.getKey())) {
            useKeyCheck.setSelected(true);
            keyComboBox.setSelectedItem(sftp.getKey());
        }
        String logDirectory = sftp.getLogDirectory();
        logDirectoryCheck.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);

        ttlCheck.setSelected(sftp.getTimeToLive() != null);
        ttlSpinner.setLongValue( (sftp.getTimeToLive() != null ? sftp.getTimeToLive().longValue() / MILLIS_PER_MINUTE : 1) );

        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, MESSAGES[28]);
            ComponentVerifier.notEmpty(hostField, MESSAGES[27]);
            if (!anonymousCheck.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, MESSAGES[24]);
            }
            if (logDirectoryCheck.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, MESSAGES[26]);
            }
        } catch (VerificationException e) {
            new Notification(context, MESSAGES[25], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return MESSAGES[2];
    }

    private JFileChooser createFileChooser(){
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, MESSAGES[17]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void applyLabels() {
        nameLabel.setText(new StringResource(context, MESSAGES[6]).toString());
        hostLabel.setText(new StringResource(context, MESSAGES[7]).toString());
        portLabel.setText(new StringResource(context, MESSAGES[14]).toString());
        usernameLabel.setText(new StringResource(context, MESSAGES[10]).toString());
        passwordLabel.setText(new StringResource(context, MESSAGES[11]).toString());
        timeoutLabel.setText(new StringResource(context, MESSAGES[9]).toString());
        logDirectoryLabel.setText(new StringResource(context, MESSAGES[5]).toString());
        anonymousCheck.setText(new StringResource(context, MESSAGES[13]).toString());
        useKeyCheck.setText(new StringResource(context, MESSAGES[3]).toString());
        logDirectoryCheck.setText(new StringResource(context, MESSAGES[4]).toString());
        ttlCheck.setText( new StringResource(context, MESSAGES[8]).toString() );
        ttlLabel.setText( new StringResource(context, MESSAGES[12]).toString() );
    }

    private void linkControllers() {
        new DisablingController(anonymousCheck, new JComponent[]{usernameField, passwordField, keyComboBox});
        new EnablingController(useKeyCheck, keyComboBox);
        new EnablingController(logDirectoryCheck, logDirectoryField, browseButton);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldPanel()), MESSAGES[15]);
        add(createButtonPanel(), MESSAGES[16]);
    }

    private JPanel createFieldPanel() {
        JPanel panel = new JPanel(new MigLayout("", MESSAGES[18], MESSAGES[19]));

        panel.add(nameLabel);
        panel.add(nameField, MESSAGES[23]);
        panel.add(hostLabel);
        panel.add(hostField, MESSAGES[23]);
        panel.add(portLabel);
        panel.add(portSpinner, MESSAGES[22]);
        panel.add(timeoutLabel);
        panel.add(UITools.createPanel(new JComponent[]{timeoutSpinner, logDirectoryLabel}), MESSAGES[21]);
        panel.add(usernameLabel);
        panel.add(usernameField, MESSAGES[23]);
        panel.add(passwordLabel);
        panel.add(passwordField, MESSAGES[23]);
        panel.add(useKeyCheck);
        panel.add(keyComboBox, MESSAGES[22]);
        ttlCheck.setSelected(true);
        panel.add(ttlCheck);
        panel.add(UITools.createPanel(new JComponent[]{ttlSpinner, ttlLabel}), MESSAGES[21]);
        panel.add(logDirectoryCheck);
        panel.add(logDirectoryField, MESSAGES[20]);
        panel.add(browseButton, MESSAGES[21]);
        panel.add(anonymousCheck);


        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[]{testButton}, 2);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return buttonPanel;
    }

    static {
        MESSAGES = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
    }

    /**
     * Converts the source to characters, xoring the first one when the source is shorter than two characters.
     *
     * @param source the encoded string.
     * @return the characters.
     */
    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 68) ;
        }
        return chars;
    }

    /**
     * Decodes the buffer in place with a five-value xor key.
     *
     * @param buffer the encoded characters.
     * @return the decoded, interned string.
     */
    private static String decodeXor(char[] buffer) {
        for (int i = 0, len = buffer.length; i < len; ++i) {
            buffer[i] = (char) (buffer[i] ^ (i % 5 == 0 ? 56 : (
                    i % 5 == 1 ? 89 : (
                    i % 5 == 2 ? 46 : (
                    i % 5 == 3 ? 98 : 68)))));
        }
        return new String(buffer).intern();
    }


}
