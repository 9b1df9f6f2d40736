package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.BrowseFileAction;
import com.elrorio.inet.mft.management.client.gui.KeystoreSettings;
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
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class EmailServicePanel extends ContextPanel {

    private static final String[] connectionTypes;

    private final JCheckBox enabledBox = new JCheckBox();
    private final JLabel hostLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField(30);
    private final JLabel portLabel = new JLabel();
    private final PortSpinner portSpinner = new PortSpinner(1L, 65535L, 25);
    private final JLabel connectionTypeLabel = new JLabel();
    private final JComboBox connectionTypeCombo = new JComboBox(connectionTypes);
    private final JLabel usernameLabel = new JLabel();
    private final JTextField usernameField = new JTextField(30);
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(30);
    private final JCheckBox encryptionCheckBox = new JCheckBox();
    private final JComboBox encryptionKeyCombo = createKeyAliasCombo();
    private final JCheckBox signingCheckBox = new JCheckBox();
    private final JComboBox signingKeyCombo = createSigningAliasCombo();
    private final JLabel senderLabel = new JLabel();
    private final JTextField senderField = new JTextField(30);
    private final JLabel debugLabel = new JLabel();
    private final JTextField debugField = new JTextField(30);
    private final JButton debugBrowseButton = new JButton(new BrowseFileAction(
        new StringResource(context, resourceKeys[12]).toString(),
        new StringResource(context, resourceKeys[11]).toString().charAt(0),
        createFileChooser(),
        debugField));
    private final JCheckBox adHocCheckBox = new JCheckBox();


    public EmailServicePanel(EventContext context, EmailServiceConfiguration configuration) throws Throwable {
        super(context);
        applyTexts();
        layoutComponents();
        applyConfiguration(configuration);
    }

    public EmailServiceConfiguration getConfiguration() {
        return new EmailServiceConfiguration(hostField.getText(), portSpinner.getIntValue(), (String)connectionTypeCombo.getSelectedItem(),
                                             usernameField.getText(), new String(passwordField.getPassword()),
                                             encryptionCheckBox.isSelected() ? (String)encryptionKeyCombo.getSelectedItem() : "",
                                             signingCheckBox.isSelected() ? (String)signingKeyCombo.getSelectedItem() : "",
                                             senderField.getText(),
                                             debugField.getText(), adHocCheckBox.isSelected(), enabledBox.isSelected());
    }

    public boolean checkInput() {

        try {
            if (enabledBox.isSelected()) {
                ComponentVerifier.notEmpty(hostField, resourceKeys[20]);
            }
            return true;
        }
        catch (VerificationException e) {
            new Notification(context, resourceKeys[21], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[22]).toString();
    }

    private JComboBox createKeyAliasCombo() throws Throwable {
        KeystoreSettings settings = KeystoreSettings.load(context);
        List aliases = new LinkedList(Arrays.asList(settings.getPgpKeystore().getPublicAliases()));
        aliases.addAll(Arrays.asList(settings.getPgpKeystore().getSecretAliases()));
        return new JComboBox(aliases.toArray());
    }

    private JComboBox createSigningAliasCombo() throws Throwable {
        KeystoreSettings settings = KeystoreSettings.load(context);
        return new JComboBox(settings.getPgpKeystore().getSecretAliases());
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, resourceKeys[13]).toString());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return chooser;
    }

    private void applyTexts() {
        enabledBox.setText(new StringResource(context, resourceKeys[10]).toString());
        hostLabel.setText(new StringResource(context, resourceKeys[7]).toString());
        portLabel.setText(new StringResource(context, resourceKeys[2]).toString());
        connectionTypeLabel.setText(new StringResource(context, resourceKeys[9]).toString());
        usernameLabel.setText(new StringResource(context, resourceKeys[8]).toString());
        passwordLabel.setText(new StringResource(context, resourceKeys[0]).toString());
        encryptionCheckBox.setText(new StringResource(context, resourceKeys[5]).toString());
        signingCheckBox.setText(new StringResource(context, resourceKeys[1]).toString());
        senderLabel.setText(new StringResource(context, resourceKeys[6]).toString());
        debugLabel.setText(new StringResource(context, resourceKeys[4]).toString());
        adHocCheckBox.setText(new StringResource(context, resourceKeys[3]).toString());
    }

    private void layoutComponents() {
        if (encryptionKeyCombo.getModel().getSize() == 0) {
            encryptionCheckBox.setEnabled(false);
        }
        if (signingKeyCombo.getModel().getSize() == 0) {
            signingCheckBox.setEnabled(false);
        }
        new EnablingController(encryptionCheckBox, encryptionKeyCombo);
        new EnablingController(signingCheckBox, signingKeyCombo);

        new EnablingController(enabledBox, new JComponent[] { hostField, portSpinner, connectionTypeCombo,
                                                             usernameField, passwordField, encryptionCheckBox,
                                                             signingCheckBox, senderField, debugField, debugBrowseButton,
                                                             adHocCheckBox });
        MigLayout mainLayout = new MigLayout("", resourceKeys[17], resourceKeys[16]);
        setLayout(mainLayout);
        add(enabledBox, resourceKeys[18]);
        add(hostLabel);
        add(hostField, resourceKeys[14]);
        add(portLabel);
        add(portSpinner, resourceKeys[19]);
        add(connectionTypeLabel);
        add(connectionTypeCombo, resourceKeys[19]);
        add(usernameLabel);
        add(usernameField, resourceKeys[14]);
        add(passwordLabel);
        add(passwordField, resourceKeys[14]);
        add(encryptionCheckBox);
        add(encryptionKeyCombo, resourceKeys[19]);
        add(signingCheckBox);
        add(signingKeyCombo, resourceKeys[19]);
        add(senderLabel);
        add(senderField, resourceKeys[14]);
        add(debugLabel);
        add(debugField, resourceKeys[15]);
        add(debugBrowseButton, resourceKeys[19]);
        add(adHocCheckBox, resourceKeys[19]);
    }

    private void applyConfiguration(EmailServiceConfiguration configuration) {
        hostField.setText(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());
        connectionTypeCombo.setSelectedItem(configuration.getConnectionType());
        usernameField.setText(configuration.getUsername());
        passwordField.setText(configuration.getPassword());

        String encryptionKeyAlias = configuration.getEncryptionKeyAlias();
        if (encryptionCheckBox.isEnabled()) {
            encryptionKeyCombo.setSelectedItem(encryptionKeyAlias);
            if (StringTools.isValidString(encryptionKeyAlias)) {
                encryptionCheckBox.setSelected(true);
            }
        }

        String signingKeyAlias = configuration.getSigningKeyAlias();
        if (signingCheckBox.isEnabled()) {
            signingKeyCombo.setSelectedItem(signingKeyAlias);
            if (StringTools.isValidString(signingKeyAlias)) {
                signingCheckBox.setSelected(true);
            }
        }

        senderField.setText(configuration.getSender());
        debugField.setText(configuration.getDebugFile());
        adHocCheckBox.setSelected(configuration.isEnableAdHocTransfer());
        enabledBox.setSelected(configuration.isEnabled());
    }

    private static final String[] resourceKeys = {
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars("")),
        decodeString(toMaskedChars(""))
    };

    static {
        connectionTypes = new String[] { decodeString(toMaskedChars("")),
                                         decodeString(toMaskedChars("")),
                                         decodeString(toMaskedChars("")) };

    }


    private static char[] toMaskedChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2){
            array[0] ^= ',';
        }
        return array;
    }

    // XOR-decodes the obfuscated string constants with a five-byte key.
    private static String decodeString(char[] array) {

        for (int i = 0, len = array.length; i < len; i++) {
            char c = array[i];
            switch (i % 5) {
                case 0:
                    c ^= '\u001d';
                    array[i] = c;
                    break;
                case 1:
                    c ^= 'd';
                    array[i] = c;
                    break;
                case 2:
                    c ^= 'X';
                    array[i] = c;
                    break;
                case 3:
                    c ^= 'g';
                    array[i] = c;
                    break;
                default:
                    c ^= ',';
                    array[i] = c;
                    break;
            }
        }
        return new String(array).intern();
    }

}
