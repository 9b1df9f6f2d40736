package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.FileChooserAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEditor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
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
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class WebDavDescriptorPanel extends ContextPanel implements ResourceEditor {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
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
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};
    private static final int DEFAULT_PORT = 80;
    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel pathLabel;
    private final JTextField pathField;
    private final JLabel domainLabel;
    private final JTextField domainField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JCheckBox remoteDirectoryBox;
    private final JCheckBox sslBox;
    private final JCheckBox credentialsBox;
    private final JButton testButton;
    private final JCheckBox logDirectoryBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;

    public WebDavDescriptorPanel(EventContext context, boolean create) {
        super(context);
        nameLabel = new MarkedLabel();
        nameField = new JTextField(20);
        nameField.setEditable(create);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, 80);
        pathLabel = new JLabel();
        pathField = new JTextField(20);
        domainLabel = new JLabel();
        domainField = new JTextField(20);
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        sslBox = new JCheckBox();
        sslBox.setSelected(false);
        credentialsBox = new JCheckBox();
        credentialsBox.setSelected(false);
        remoteDirectoryBox = new JCheckBox();
        testButton = new JButton(new WebDavConnectAction(this.context, this));
        logDirectoryBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new FileChooserAction(
                new StringResource(this.context, strings[1]).toString(),
                new StringResource(this.context, strings[0]).toString().charAt(0),
                createFileChooser(), logDirectoryField));
        setLabelTexts();
        configureControllers();
        layoutPanel();
    }

    public WebDavDescriptorPanel(EventContext context, WebDavResourceDescriptor descriptor) {
        this(context, false);
        setDescriptor(descriptor);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new WebDavResourceDescriptor(
                nameField.getText(),
                hostField.getText(),
                portSpinner.getIntValue(),
                getPath(),
                domainField.getText(),
                credentialsBox.isSelected() ? null : usernameField.getText(),
                credentialsBox.isSelected() ? null : new String(passwordField.getPassword()),
                sslBox.isSelected(),
                credentialsBox.isSelected(),
                logDirectoryBox.isSelected() ? logDirectoryField.getText() : null,
                remoteDirectoryBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY);
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        WebDavResourceDescriptor resourceDescriptor = (WebDavResourceDescriptor) descriptor;
        nameField.setText(resourceDescriptor.getName());
        hostField.setText(resourceDescriptor.getHost());
        portSpinner.setIntValue(resourceDescriptor.getPort());
        pathField.setText(resourceDescriptor.getPath());
        domainField.setText(resourceDescriptor.getDomain());
        if (!resourceDescriptor.getUsingCredentials()) {
            usernameField.setText(resourceDescriptor.getUsername());
            passwordField.setText(resourceDescriptor.getPassword());
            credentialsBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (AccountNotFoundException.productVersion != 0) {
                credentialsBox.setSelected(true);
            }
        } else {
            credentialsBox.setSelected(true);
        }
        sslBox.setSelected(resourceDescriptor.getUseSsl());
        remoteDirectoryBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(resourceDescriptor.getRemoteDirectory()));
        String logDirectory = resourceDescriptor.getLogDirectory();
        logDirectoryBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[16]);
            ComponentVerifier.notEmpty(hostField, strings[18]);
            if (!credentialsBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, strings[15]);
            }
            if (logDirectoryBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[19]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[17], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return strings[20];
    }

    private JFileChooser createFileChooser() {
        JFileChooser result = new JFileChooser();
        result.setDialogTitle(new StringResource(context, strings[27]).toString());
        result.setFileSelectionMode(1);
        return result;
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, strings[9]).toString());
        hostLabel.setText(new StringResource(context, strings[10]).toString());
        portLabel.setText(new StringResource(context, strings[13]).toString());
        pathLabel.setText(new StringResource(context, strings[11]).toString());
        domainLabel.setText(new StringResource(context, strings[12]).toString());
        usernameLabel.setText(new StringResource(context, strings[8]).toString());
        passwordLabel.setText(new StringResource(context, strings[14]).toString());
        remoteDirectoryBox.setText(new StringResource(context, strings[7]).toString());
        sslBox.setText(new StringResource(context, strings[6]).toString());
        credentialsBox.setText(new StringResource(context, strings[5]).toString());
        logDirectoryBox.setText(new StringResource(context, strings[4]).toString());
    }

    private void configureControllers() {
        new DisablingController(credentialsBox, new JComponent[]{
                usernameField,
                passwordField
        });
        new EnablingController(logDirectoryBox, new JComponent[]{
                logDirectoryField,
                browseButton
        });
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[2]);
        add(createButtonsPanel(), strings[3]);
    }

    private JPanel createFieldsPanel() {
        JPanel result = new JPanel(new MigLayout("", strings[25], strings[26]));
        result.add(nameLabel);
        result.add(nameField, strings[23]);
        result.add(hostLabel);
        result.add(hostField, strings[23]);
        result.add(portLabel);
        result.add(portSpinner, strings[21]);
        result.add(pathLabel);
        result.add(pathField, strings[23]);
        result.add(domainLabel);
        result.add(domainField, strings[23]);
        result.add(usernameLabel);
        result.add(usernameField, strings[23]);
        result.add(passwordLabel);
        result.add(passwordField, strings[23]);
        result.add(credentialsBox, strings[22]);
        result.add(sslBox, strings[22]);
        result.add(remoteDirectoryBox, strings[22]);
        result.add(logDirectoryBox);
        result.add(logDirectoryField, strings[24]);
        result.add(browseButton, strings[21]);
        return result;
    }

    private JPanel createButtonsPanel() {
        JPanel result = UITools.createButtonsPanel(new JButton[]{
                testButton
        }, 2);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return result;
    }

    // Strips leading prefix characters from the entered path.
    private String getPath() {
        int flag = AccountNotFoundException.productVersion;
        String path = pathField.getText();
        while (path.startsWith("")) {
            path = path.substring(1, path.length());
            if (flag != 0)
                break;
        }
        return path;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x35;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String decode(char[] s) {
        for (int i = 0, k = s.length; i < k; i++) {
            s[i] ^= (i % 5) == 0 ? 0x0b : (i % 5) == 1 ? 0x55 : (i % 5) == 2 ? 0x2a : (i % 5) == 3 ? 0x7f : 0x35;
        }
        return new String(s).intern();
    }
}
