package com.elrorio.inet.mft.management.client.gui;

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
    private final JCheckBox useSsl;
    private final JCheckBox anonymousLogin;
    private final JButton testConnection;
    private final JTextField logDirectoryField;
    private final JCheckBox logDirectoryCheckBox;
    private final JButton browseDirectory;

    public WebDavDescriptorPanel(EventContext eventContext, boolean editNameMode) {
        super(eventContext);
        nameLabel = new MarkedLabel();
        nameField = new JTextField(20);
        nameField.setEditable(editNameMode);
        hostLabel = new MarkedLabel();
        hostField = new JTextField(20);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        pathLabel = new JLabel();
        pathField = new JTextField(20);
        domainLabel = new JLabel();
        domainField = new JTextField(20);
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        useSsl = new JCheckBox();
        useSsl.setSelected(false);
        anonymousLogin = new JCheckBox();
        anonymousLogin.setSelected(false);
        testConnection = new JButton(new TestConnectionAction(context, this));
        logDirectoryCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseDirectory = new JButton(
                new BrowseFileAction(new StringResource(context, strings[27]).toString(),
                        new StringResource(context, strings[26]).toString().charAt(0),
                        createFileChooser(), logDirectoryField));
        setLabelTexts();
        createControllers();
        layoutComponents();
    }

    public WebDavDescriptorPanel(EventContext eventContext, WebDavResourceDescriptor descriptor) {
        this(eventContext, false);
        setResource(descriptor);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor getResource() {
        String logDirectory = logDirectoryCheckBox.isSelected() ? logDirectoryField.getText() : null;
        return new WebDavResourceDescriptor(
                    nameField.getText(),
                    hostField.getText(),
                    portSpinner.getIntValue(),
                getTrimmedPath(),
                domainField.getText(),
                    anonymousLogin.isSelected() ? null : usernameField.getText(),
                    anonymousLogin.isSelected() ? null : new String(passwordField.getPassword()),
                    useSsl.isSelected(),
                    anonymousLogin.isSelected(),
                    logDirectory);
    }

    public void setResource(ResourceDescriptor descriptor) {
        WebDavResourceDescriptor webDavResource = (WebDavResourceDescriptor) descriptor;
        nameField.setText(webDavResource.getName());
        hostField.setText(webDavResource.getHost());
        portSpinner.setIntValue(webDavResource.getPort());
        pathField.setText(webDavResource.getPath());
        domainField.setText(webDavResource.getDomain());
        if(!webDavResource.getUsingCredentials()) {
            usernameField.setText(webDavResource.getUsername());
            passwordField.setText(webDavResource.getPassword());
            anonymousLogin.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if(BaseResourcePanelFactory.flag != 0)
                anonymousLogin.setSelected(true);
        }
        else
            anonymousLogin.setSelected(true);
        useSsl.setSelected(webDavResource.getUseSsl());
        String logDirectory = webDavResource.getLogDirectory();
        logDirectoryCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[14]);
            ComponentVerifier.notEmpty(hostField, strings[15]);
            if (!anonymousLogin.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, strings[13]);
            }
            if (logDirectoryCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[16]);
            }
            return true;
        }
        catch (VerificationException e) {
            Notification notification = new Notification(context, strings[17], e.getMessage());
            notification.show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[25];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[10]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void setLabelTexts() {
        nameLabel.setText(new StringResource(context, strings[5]).toString());
        hostLabel.setText(new StringResource(context, strings[6]).toString());
        portLabel.setText(new StringResource(context, strings[2]).toString());
        pathLabel.setText(new StringResource(context, strings[1]).toString());
        domainLabel.setText(new StringResource(context, strings[4]).toString());
        usernameLabel.setText(new StringResource(context, strings[0]).toString());
        passwordLabel.setText(new StringResource(context, strings[9]).toString());
        useSsl.setText(new StringResource(context, strings[8]).toString());
        anonymousLogin.setText(new StringResource(context, strings[3]).toString());
        logDirectoryCheckBox.setText(new StringResource(context, strings[7]).toString());
    }

    private void createControllers() {
        new DisablingController(anonymousLogin, new JComponent[] {usernameField, passwordField});
        new EnablingController(logDirectoryCheckBox, logDirectoryField, browseDirectory);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[11]);
        add(createButtonPanel(), strings[12]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[23], strings[20]));
        panel.add(nameLabel);
        panel.add(nameField, strings[22]);
        panel.add(hostLabel);
        panel.add(hostField, strings[22]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[19]);
        panel.add(pathLabel);
        panel.add(pathField, strings[22]);
        panel.add(domainLabel);
        panel.add(domainField, strings[22]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[22]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[22]);
        panel.add(logDirectoryCheckBox);
        panel.add(logDirectoryField, strings[24]);
        panel.add(browseDirectory, strings[19]);
        panel.add(useSsl, strings[18]);
        panel.add(anonymousLogin, strings[21]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] {testConnection}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private String getTrimmedPath() {
        int flag = BaseResourcePanelFactory.flag;
        String path = pathField.getText();
        while (path.startsWith("")) {
            path = path.substring(1, path.length());
            if(flag != 0)
                break;
        }
        return path;
    }

    private static final String[] strings =  {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 62);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int max = chars.length;
        for (int i = 0; i < max; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char)(chars[i] ^ 61);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 123);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 115);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 14);
                break;
            default:
                chars[i] = (char)(chars[i] ^ 62);
                break;
            }
        }

        return new String(chars).intern();
    }
}
