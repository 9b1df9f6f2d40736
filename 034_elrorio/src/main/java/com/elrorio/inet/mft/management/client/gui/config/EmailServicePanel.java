package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.FileBrowseAction;
import com.elrorio.inet.mft.management.client.gui.KeystoreHolder;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class EmailServicePanel extends ContextPanel {

    private final JCheckBox enabledBox = new JCheckBox();
    private final JLabel hostLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField(30);
    private final JLabel portLabel = new JLabel();
    private final PortSpinner portSpinner = new PortSpinner(1L, 65535L, 25);
    private final JLabel connectionTypeLabel = new JLabel();
    private final JComboBox connectionTypeBox = new JComboBox(connectionTypes);
    private final JLabel usernameLabel = new JLabel();
    private final JTextField usernameField = new JTextField(30);
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(30);
    private final JCheckBox encryptionCheck = new JCheckBox();
    private final JComboBox encryptionKeyBox = createEncryptionKeyBox();
    private final JCheckBox signingCheck = new JCheckBox();
    private final JComboBox signingKeyBox = createSigningKeyBox();
    private final JLabel senderLabel = new JLabel();
    private final JTextField senderField = new JTextField(30);
    private final JLabel debugLabel = new JLabel();
    private final JTextField debugField = new JTextField(30);
    private final JButton browseButton = new JButton(new FileBrowseAction(
            new StringResource(context, strings[15]).toString(),
            new StringResource(context, strings[14]).toString().charAt(0),
            createFileChooser(), debugField));
    private final JCheckBox adHocCheck = new JCheckBox();

    private static final String[] strings = {
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    private static final String connectionTypes[] = {
            decodeText(toXorChars("")), decodeText(toXorChars("")),
            decodeText(toXorChars(""))
    };

    public EmailServicePanel(EventContext context, EmailServiceConfiguration configuration) throws Throwable {
        super(context);
        setLabels();
        layoutComponents();
        setConfiguration(configuration);
    }

    public EmailServiceConfiguration getConfiguration() {
        return new EmailServiceConfiguration(hostField.getText(), portSpinner.getIntValue(), (String)connectionTypeBox.getSelectedItem(),
                usernameField.getText(), new String(passwordField.getPassword()), encryptionCheck.isSelected() ? (String)encryptionKeyBox.getSelectedItem() : "",
                signingCheck.isSelected() ? (String)signingKeyBox.getSelectedItem() : "", senderField.getText(), debugField.getText(),
                adHocCheck.isSelected(), enabledBox.isSelected());
    }

    public boolean isInputCorrect() {
        try {
            if (enabledBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, strings[11]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[12], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[16]).toString();
    }

    private JComboBox createEncryptionKeyBox() throws Throwable {
        KeystoreHolder ksHolder = KeystoreHolder.load(context);
        List models = new LinkedList(Arrays.asList(ksHolder.getPgpKeystore().getPublicAliases()));
        models.addAll(Arrays.asList(ksHolder.getPgpKeystore().getSecretAliases()));
        return new JComboBox(models.toArray());
    }

    private JComboBox createSigningKeyBox() throws Throwable {
        KeystoreHolder ksHolder = KeystoreHolder.load(context);
        return new JComboBox(ksHolder.getPgpKeystore().getSecretAliases());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[13]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return fileChooser;
    }

    private void setLabels() {
        enabledBox.setText(new StringResource(context, strings[7]).toString());
        hostLabel.setText(new StringResource(context, strings[8]).toString());
        portLabel.setText(new StringResource(context, strings[2]).toString());
        connectionTypeLabel.setText(new StringResource(context, strings[5]).toString());
        usernameLabel.setText(new StringResource(context, strings[4]).toString());
        passwordLabel.setText(new StringResource(context, strings[10]).toString());
        encryptionCheck.setText(new StringResource(context, strings[1]).toString());
        signingCheck.setText(new StringResource(context, strings[6]).toString());
        senderLabel.setText(new StringResource(context, strings[9]).toString());
        debugLabel.setText(new StringResource(context, strings[3]).toString());
        adHocCheck.setText(new StringResource(context, strings[0]).toString());
    }

    private void layoutComponents() {
        if (encryptionKeyBox.getModel().getSize() == 0) {
            encryptionCheck.setEnabled(false);
        }
        if (signingKeyBox.getModel().getSize() == 0) {
            signingCheck.setEnabled(false);
        }
        new EnablingController(encryptionCheck, encryptionKeyBox);
        new EnablingController(signingCheck, signingKeyBox);
        new EnablingController(enabledBox,
                hostField, portSpinner, connectionTypeBox, usernameField, passwordField, encryptionCheck,
                signingCheck, senderField, debugField, browseButton, adHocCheck);
        setLayout(new MigLayout("", strings[19], strings[18]));
        add(enabledBox, strings[22]);
        add(hostLabel);
        add(hostField, strings[17]);
        add(portLabel);
        add(portSpinner, strings[21]);
        add(connectionTypeLabel);
        add(connectionTypeBox, strings[21]);
        add(usernameLabel);
        add(usernameField, strings[17]);
        add(passwordLabel);
        add(passwordField, strings[17]);
        add(encryptionCheck);
        add(encryptionKeyBox, strings[21]);
        add(signingCheck);
        add(signingKeyBox, strings[21]);
        add(senderLabel);
        add(senderField, strings[17]);
        add(debugLabel);
        add(debugField, strings[20]);
        add(browseButton, strings[21]);
        add(adHocCheck, strings[21]);
    }

    private void setConfiguration(EmailServiceConfiguration configuration) {
        hostField.setText(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());
        connectionTypeBox.setSelectedItem(configuration.getConnectionType());
        usernameField.setText(configuration.getUsername());
        passwordField.setText(configuration.getPassword());
        String encryptionKeyAlias = configuration.getEncryptionKeyAlias();
        if (encryptionCheck.isEnabled()) {
            encryptionKeyBox.setSelectedItem(encryptionKeyAlias);
            if (StringTools.isValidString(encryptionKeyAlias)) {
                encryptionCheck.setSelected(true);
            }
        }
        String signingKeyAlias = configuration.getSigningKeyAlias();
        if (signingCheck.isEnabled()) {
            signingKeyBox.setSelectedItem(signingKeyAlias);
            if (StringTools.isValidString(signingKeyAlias)) {
                signingCheck.setSelected(true);
            }
        }
        senderField.setText(configuration.getSender());
        debugField.setText(configuration.getDebugFile());
        adHocCheck.setSelected(configuration.isEnableAdHocTransfer());
        enabledBox.setSelected(configuration.isEnabled());
    }

    private static char[] toXorChars(String seed) {
        char[] data = seed.toCharArray();
        if (data.length < 2) {
            data[0] ^= 4;
        }
        return data;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decodeText(char[] data) {
        for (int i = 0, length = data.length; i < length; ++i) {
            char val = data[i];
            switch (i % 5) {
            case 0:
                val ^= 94;
                break;
            case 1:
                val ^= 125;
                break;
            case 2:
                val ^= 8;
                break;
            case 3:
                val ^= 87;
                break;
            default:
                val ^= 4;
                break;
            }
            data[i] = val;
        }
        return new String(data).intern();
    }

}
