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

    private final JLabel titleLabel;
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
    private final JCheckBox sslCheckBox;
    private final JCheckBox anonymousCheckBox;
    private final JButton actionButton;
    private final JCheckBox logCheckBox;
    private final JTextField logDirectoryField;
    private final JButton logBrowseButton;

    public WebDavDescriptorPanel(EventContext context,
                                 boolean editable) {
        super(context);
        titleLabel = new MarkedLabel();
        nameField = new JTextField(20);
        nameField.setEditable(editable);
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
        sslCheckBox = new JCheckBox();
        sslCheckBox.setSelected(false);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        actionButton = new JButton(new WebDavConnectAction(this.context, this));
        logCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        logBrowseButton = new JButton(new FileChooserAction(new StringResource(this.context,
                strings[7]).toString(),
                new StringResource(this.context,
                        strings[6]).toString().charAt(0),
                createFileChooser(), logDirectoryField));
        setLabelTexts();
        initControllers();
        layoutComponents();
    }

    public WebDavDescriptorPanel(EventContext context,
                                 WebDavResourceDescriptor descriptor) {
        this(context, false);
        loadDescriptor(descriptor);
    }

    public boolean accepts(ResourceDescriptor descriptor) {
        return descriptor instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor buildDescriptor() {
        return new WebDavResourceDescriptor(
                nameField.getText(),
                hostField.getText(),
                portSpinner.getIntValue(),
                getPathText(),
                domainField.getText(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                sslCheckBox.isSelected(),
                anonymousCheckBox.isSelected(),
                logCheckBox.isSelected() ? logDirectoryField.getText() : null);
    }

    public void loadDescriptor(ResourceDescriptor descriptor) {
        WebDavResourceDescriptor desc = (WebDavResourceDescriptor) descriptor;
        nameField.setText(desc.getName());
        hostField.setText(desc.getHost());
        portSpinner.setIntValue(desc.getPort());
        pathField.setText(desc.getPath());
        domainField.setText(desc.getDomain());
        if (!desc.getUsingCredentials()) {
            usernameField.setText(desc.getUsername());
            passwordField.setText(desc.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (AbstractServiceEventHandler.enabled) {
                anonymousCheckBox.setSelected(true);
            }
        } else {
            anonymousCheckBox.setSelected(true);
        }
        sslCheckBox.setSelected(desc.getUseSsl());
        String logDirectory = desc.getLogDirectory();
        logCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[3]);
            ComponentVerifier.notEmpty(hostField, strings[2]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, strings[0]);
            }
            if (logCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[1]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[4],
                    e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return strings[27];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context,
                strings[5]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void setLabelTexts() {
        titleLabel.setText(new StringResource(context, strings[11]).toString());
        hostLabel.setText(new StringResource(context, strings[16]).toString());
        portLabel.setText(new StringResource(context, strings[8]).toString());
        pathLabel.setText(new StringResource(context, strings[10]).toString());
        domainLabel.setText(new StringResource(context, strings[17]).toString());
        usernameLabel.setText(new StringResource(context,
                strings[15]).toString());
        passwordLabel.setText(new StringResource(context,
                strings[14]).toString());
        sslCheckBox.setText(new StringResource(context, strings[9]).toString());
        anonymousCheckBox.setText(
                new StringResource(context, strings[12]).toString());
        logCheckBox.setText(new StringResource(context, strings[13]).toString());
    }

    private void initControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[]{
                usernameField, passwordField
        });
        new EnablingController(logCheckBox, new JComponent[]{
                logDirectoryField, logBrowseButton
        });
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[25]);
        add(createButtonPanel(), strings[26]);
    }

    private JPanel createFormPanel() {
        JPanel result = new JPanel(new MigLayout("", strings[23], strings[24]));
        result.add(titleLabel);
        result.add(nameField, strings[18]);
        result.add(hostLabel);
        result.add(hostField, strings[18]);
        result.add(portLabel);
        result.add(portSpinner, strings[20]);
        result.add(pathLabel);
        result.add(pathField, strings[18]);
        result.add(domainLabel);
        result.add(domainField, strings[18]);
        result.add(usernameLabel);
        result.add(usernameField, strings[18]);
        result.add(passwordLabel);
        result.add(passwordField, strings[18]);
        result.add(logCheckBox);
        result.add(logDirectoryField, strings[19]);
        result.add(logBrowseButton, strings[20]);
        result.add(sslCheckBox, strings[21]);
        result.add(anonymousCheckBox, strings[22]);
        return result;
    }

    private JPanel createButtonPanel() {
        JPanel result = UITools.createButtonsPanel(new JButton[] {
                actionButton
        }, 2);
        result.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return result;
    }

    // Removes leading prefix characters from the entered path.
    private String getPathText() {
        boolean inc = AbstractServiceEventHandler.enabled;
        String path = pathField.getText();
        while (path.startsWith("")) {
            path = path.substring(1, path.length());
            if (inc) {
                break;
            }
        }
        return path;
    }

    private static char[] encodeChars(String string) {
        char[] stringChars = string.toCharArray();
        if (stringChars.length < 2) {
            stringChars[0] ^= 99;
        }
        return stringChars;
    }

    private static String decodeString(char[] stringChars) {
        for (int i = 0, j = stringChars.length; i < j; ++i) {
            char ch = stringChars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 99;
            }
            stringChars[i] = (char) (ch ^ key);
        }
        return new String(stringChars).intern();
    }

    private static final String[] strings = new String[] {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

}
