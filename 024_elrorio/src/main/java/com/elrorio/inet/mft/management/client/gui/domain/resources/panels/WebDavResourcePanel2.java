package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseFileAction;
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

final class WebDavResourcePanel2 extends ContextPanel implements ResourceEditor {

    private static final int DEFAULT_PORT = 80;
    private final JLabel descriptionLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField(20);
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
    private final JCheckBox remoteDirectoryCheckBox;
    private final JCheckBox sslCheckBox;
    private final JCheckBox anonymousCheckBox;
    private final JButton testButton;
    private final JCheckBox logCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;

    public WebDavResourcePanel2(EventContext eventContext, boolean forceNameForReadyOnly) {
        super(eventContext);
        nameField.setEditable(forceNameForReadyOnly);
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
        remoteDirectoryCheckBox = new JCheckBox();
        testButton = new JButton(new WebDavResourceAction(context, this));
        logCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new BrowseFileAction(
                new StringResource(context, strings[30]).toString(),
                new StringResource(context, strings[29]).toString().charAt(0),
                createFileChooser(),
                logDirectoryField));
        initComponents();
    }

    public WebDavResourcePanel2(EventContext eventContext, WebDavResourceDescriptor descriptor) {
        this(eventContext, false);
        setDescriptor(descriptor);
    }

    public boolean supports(ResourceDescriptor descriptor) {
        return descriptor instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new WebDavResourceDescriptor(nameField.getText(), hostField.getText(), portSpinner.getIntValue(),
                getPathText(), domainField.getText(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                sslCheckBox.isSelected(),
                anonymousCheckBox.isSelected(),
                logCheckBox.isSelected() ? logDirectoryField.getText() : null,
                remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY);
    }

    public void setDescriptor(ResourceDescriptor descriptor) {
        WebDavResourceDescriptor ftpResourceDescriptor = (WebDavResourceDescriptor) descriptor;

        nameField.setText(ftpResourceDescriptor.getName());
        hostField.setText(ftpResourceDescriptor.getHost());
        portSpinner.setIntValue(ftpResourceDescriptor.getPort());
        pathField.setText(ftpResourceDescriptor.getPath());
        domainField.setText(ftpResourceDescriptor.getDomain());
        if (!ftpResourceDescriptor.getUsingCredentials()) {
            usernameField.setText(ftpResourceDescriptor.getUsername());
            passwordField.setText(ftpResourceDescriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
        } else {
            anonymousCheckBox.setSelected(true);
        }
        sslCheckBox.setSelected(ftpResourceDescriptor.getUseSsl());

        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(ftpResourceDescriptor.getRemoteDirectory()));

        String logDirectory = ftpResourceDescriptor.getLogDirectory();
        logCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);

        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[10]);
            ComponentVerifier.notEmpty(hostField, strings[8]);
            if(!anonymousCheckBox.isSelected()){
                ComponentVerifier.notEmpty(usernameField, strings[11]);
            }
            if (logCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[7]);
            }
        } catch (VerificationException e) {
            new Notification(context, strings[9], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return strings[12];
    }

    private void initComponents() {
        layoutComponents();
        applyLabelTexts();
        bindControllers();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createFieldsPanel(), strings[14]);
        add(createButtonPanel(), strings[13]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(new StringResource(context, strings[6]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return fileChooser;
    }

    private void applyLabelTexts() {
        descriptionLabel.setText(new StringResource(context, strings[16]).toString());
        hostLabel.setText(new StringResource(context, strings[24]).toString());
        portLabel.setText(new StringResource(context, strings[22]).toString());
        pathLabel.setText(new StringResource(context, strings[15]).toString());
        domainLabel.setText(new StringResource(context, strings[17]).toString());
        usernameLabel.setText(new StringResource(context, strings[19]).toString());
        passwordLabel.setText(new StringResource(context, strings[21]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, strings[23]).toString());
        sslCheckBox.setText(new StringResource(context, strings[25]).toString());
        anonymousCheckBox.setText(new StringResource(context, strings[20]).toString());
        logCheckBox.setText(new StringResource(context, strings[18]).toString());
    }

    private void bindControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[]{usernameField, passwordField});
        new EnablingController(logCheckBox, new JComponent[]{logDirectoryField, browseButton});

        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(hostField);
        Registry.getClipboardMenuController().bind(pathField);
        Registry.getClipboardMenuController().bind(domainField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(logDirectoryField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private JComponent createFieldsPanel() {
        JPanel fieldsPanel = new JPanel(new MigLayout("", strings[3], strings[2]));

        fieldsPanel.add(descriptionLabel);

        fieldsPanel.add(nameField, strings[1]);
        fieldsPanel.add(hostLabel);
        fieldsPanel.add(hostField, strings[1]);
        fieldsPanel.add(portLabel);
        fieldsPanel.add(portSpinner, strings[0]);
        fieldsPanel.add(pathLabel);
        fieldsPanel.add(pathField, strings[1]);
        fieldsPanel.add(domainLabel);
        fieldsPanel.add(domainField, strings[1]);
        fieldsPanel.add(usernameLabel);
        fieldsPanel.add(usernameField, strings[1]);
        fieldsPanel.add(passwordLabel);
        fieldsPanel.add(passwordField, strings[1]);
        fieldsPanel.add(anonymousCheckBox, strings[5]);
        fieldsPanel.add(sslCheckBox, strings[5]);
        fieldsPanel.add(remoteDirectoryCheckBox, strings[5]);
        fieldsPanel.add(logCheckBox);
        fieldsPanel.add(logDirectoryField, strings[4]);
        fieldsPanel.add(browseButton, strings[0]);

        return new JScrollPane(fieldsPanel);
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[27], strings[26], ""));
        buttonPanel.add(testButton, strings[28]);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    // strips every leading occurrence of the path prefix
    private String getPathText() {
        String path = pathField.getText();
        while (path.startsWith("")) {
            path = path.substring(1, path.length());
        }
        return path;
    }

    private final static String[] strings = {
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] out = s.toCharArray();
        if (out.length < 2) {
            out[0] ^= (char) 70;
        }
        return out;
    }

    private static String xorDecode(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (char) (i % 5 == 0 ? '\007' : i % 5 == 1 ? 'x' : i % 5 == 2 ? '\023' : i % 5 == 3 ? '<' : 'F');
        }
        return (new String(cs)).intern();
    }
}
