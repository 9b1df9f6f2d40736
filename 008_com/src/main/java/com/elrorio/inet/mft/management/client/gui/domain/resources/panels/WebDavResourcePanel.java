package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.RemoteDirectory;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourcePanel;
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

final class WebDavResourcePanel extends ContextPanel implements ResourcePanel {

    private static final int DEFAULT_PORT = 80;

    private final JLabel titleLabel = new MarkedLabel();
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

    private final JCheckBox useSslCheckBox;
    private final JCheckBox anonymousCheckBox;

    private final JButton testButton;

    private final JCheckBox logCheckBox;
    private final JTextField logDirectoryField;
    private final JButton browseButton;
    private static final String[] strings = {
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public WebDavResourcePanel(EventContext context, boolean editable) {
        super(context);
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
        useSslCheckBox = new JCheckBox();
        useSslCheckBox.setSelected(false);
        anonymousCheckBox = new JCheckBox();
        anonymousCheckBox.setSelected(false);
        remoteDirectoryCheckBox = new JCheckBox();
        testButton = new JButton(new TestConnectionAction2(this.context, this));
        logCheckBox = new JCheckBox();
        logDirectoryField = new JTextField(10);
        browseButton = new JButton(new BrowseAction(
                new StringResource(this.context, strings[29]).toString(),
                new StringResource(this.context, strings[30]).toString().charAt(0),
                createFileChooser(), logDirectoryField));
        initialize();
    }

    public WebDavResourcePanel(EventContext context, WebDavResourceDescriptor descriptor) {
        this(context, false);
        loadDescriptor(descriptor);
    }

    public boolean supports(ResourceDescriptor descriptor) {
        return descriptor instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor createDescriptor() {
        return new WebDavResourceDescriptor(
                nameField.getText(),
                hostField.getText(),
                portSpinner.getIntValue(),
                getPath(),
                domainField.getText(),
                anonymousCheckBox.isSelected() ? null : usernameField.getText(),
                anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
                useSslCheckBox.isSelected(),
                anonymousCheckBox.isSelected(),
                logCheckBox.isSelected() ? logDirectoryField.getText() : null,
                remoteDirectoryCheckBox.isSelected() ? new RemoteDirectory.NameDirectory() : RemoteDirectory.NULL_DIRECTORY
        );
    }

    public void loadDescriptor(ResourceDescriptor descriptor) {
        boolean flag = PanelFlags.flag;
        WebDavResourceDescriptor webDavDescriptor = (WebDavResourceDescriptor) descriptor;
        nameField.setText(webDavDescriptor.getName());
        hostField.setText(webDavDescriptor.getHost());
        portSpinner.setIntValue(webDavDescriptor.getPort());
        pathField.setText(webDavDescriptor.getPath());
        domainField.setText(webDavDescriptor.getDomain());
        if (webDavDescriptor.getUsingCredentials()) {
            anonymousCheckBox.setSelected(true);
        } else {
            usernameField.setText(webDavDescriptor.getUsername());
            passwordField.setText(webDavDescriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (flag) {
                anonymousCheckBox.setSelected(true);
            }
        }
        useSslCheckBox.setSelected(webDavDescriptor.getUseSsl());
        remoteDirectoryCheckBox.setSelected(!RemoteDirectory.NULL_DIRECTORY.equals(webDavDescriptor.getRemoteDirectory()));
        String logDirectory = webDavDescriptor.getLogDirectory();
        logCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);
        this.revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, strings[12]);
            ComponentVerifier.notEmpty(hostField, strings[9]);
            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, strings[11]);
            }
            if (logCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, strings[8]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[10], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[25];
    }

    private void initialize() {
        layoutComponents();
        applyLabels();
        bindControllers();
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(createFormPanel(), strings[0]);
        add(createButtonPanel(), strings[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JFileChooser createFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(new StringResource(context, strings[13]).toString());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        return chooser;
    }

    private void applyLabels() {
        titleLabel.setText(new StringResource(context, strings[23]).toString());
        hostLabel.setText(new StringResource(context, strings[18]).toString());
        portLabel.setText(new StringResource(context, strings[21]).toString());
        pathLabel.setText(new StringResource(context, strings[19]).toString());
        domainLabel.setText(new StringResource(context, strings[20]).toString());
        usernameLabel.setText(new StringResource(context, strings[16]).toString());
        passwordLabel.setText(new StringResource(context, strings[22]).toString());
        remoteDirectoryCheckBox.setText(new StringResource(context, strings[24]).toString());
        useSslCheckBox.setText(new StringResource(context, strings[14]).toString());
        anonymousCheckBox.setText(new StringResource(context, strings[15]).toString());
        logCheckBox.setText(new StringResource(context, strings[17]).toString());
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

    private JComponent createFormPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[3], strings[2]));
        panel.add(titleLabel);
        panel.add(nameField, strings[6]);
        panel.add(hostLabel);
        panel.add(hostField, strings[6]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[5]);
        panel.add(pathLabel);
        panel.add(pathField, strings[6]);
        panel.add(domainLabel);
        panel.add(domainField, strings[6]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[6]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[6]);
        panel.add(anonymousCheckBox, strings[4]);
        panel.add(useSslCheckBox, strings[4]);
        panel.add(remoteDirectoryCheckBox, strings[4]);
        panel.add(logCheckBox);
        panel.add(logDirectoryField, strings[7]);
        panel.add(browseButton, strings[5]);
        return new JScrollPane(panel);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[28], strings[27], ""));
        panel.add(testButton, strings[26]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private String getPath() {
        boolean flag = PanelFlags.flag;
        String text = pathField.getText();
        while (text.startsWith("")) {
            text = text.substring(1, text.length());
            if (flag) {
                break;
            }
        }
        return text;
    }

    // Unmasks the first character of very short constants before decoding.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
