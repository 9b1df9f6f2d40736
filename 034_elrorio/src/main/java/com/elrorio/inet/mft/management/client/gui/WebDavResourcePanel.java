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

final class WebDavResourcePanel
    extends ContextPanel
    implements ResourceDescriptorHolder
{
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
    private final JButton browseButton;
    private static final String[] messageKeys = {
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars("")),
        xorToString(stringToChars(""))
    };

    public WebDavResourcePanel(EventContext eventContext, boolean defaultMode) {
        super(eventContext);

        titleLabel = new MarkedLabel();
        nameField = new JTextField(20); {
            nameField.setEditable(defaultMode);
        }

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

        sslCheckBox = new JCheckBox(); {
            sslCheckBox.setSelected(false);
        }

        anonymousCheckBox = new JCheckBox(); {
            anonymousCheckBox.setSelected(false);
        }

        actionButton = new JButton(new TestWebDavConnectionAction(context, this));

        logCheckBox = new JCheckBox();

        logDirectoryField = new JTextField(10);

        browseButton = new JButton(
            new FileBrowseAction(
            	new StringResource(context, messageKeys[27]).toString(),
            	new StringResource(context, messageKeys[26]).toString().charAt(0),
                createFileChooser(), logDirectoryField
            )
        );

        setLabelTexts();
        bindControllers();
        layoutPanel();
    }

    public WebDavResourcePanel(EventContext eventContext, WebDavResourceDescriptor descriptor) {
        this(eventContext, false);
        setResourceDescriptor(descriptor);
    }

    public boolean isSupported(ResourceDescriptor rd) {
        return rd instanceof WebDavResourceDescriptor;
    }

    public ResourceDescriptor getResourceDescriptor() {
        return new WebDavResourceDescriptor(
            nameField.getText(),
            hostField.getText(),
            portSpinner.getIntValue(),
            getPath(),
            domainField.getText(),
            anonymousCheckBox.isSelected() ? null : usernameField.getText(),
            anonymousCheckBox.isSelected() ? null : new String(passwordField.getPassword()),
            sslCheckBox.isSelected(),
            anonymousCheckBox.isSelected(),
            logCheckBox.isSelected() ? logDirectoryField.getText() : null
        );
    }

    public void setResourceDescriptor(ResourceDescriptor rd) {
        WebDavResourceDescriptor descriptor = (WebDavResourceDescriptor) rd;

        nameField.setText(descriptor.getName());
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        pathField.setText(descriptor.getPath());
        domainField.setText(descriptor.getDomain());

        if (!descriptor.getUsingCredentials()) {
            usernameField.setText(descriptor.getUsername());
            passwordField.setText(descriptor.getPassword());
            anonymousCheckBox.setSelected(false);
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            if (AbstractAliasPanel.verbose) {
            	anonymousCheckBox.setSelected(true);
            }
        } else {
            anonymousCheckBox.setSelected(true);
        }

        sslCheckBox.setSelected(descriptor.getUseSsl());

        String logDirectory = descriptor.getLogDirectory();

        logCheckBox.setSelected(StringTools.isValidString(logDirectory));
        logDirectoryField.setText(logDirectory);

        revalidate();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(nameField, messageKeys[23]);
            ComponentVerifier.notEmpty(hostField, messageKeys[22]);

            if (!anonymousCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(usernameField, messageKeys[25]);
            }

            if (logCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(logDirectoryField, messageKeys[21]);
            }

            return true;
        } catch (VerificationException e) {
            new Notification(context, messageKeys[24], e.getMessage()).show();
            e.getComponent().requestFocus();
        }

        return false;
    }

    @Override
    public String toString() {
        return messageKeys[8];
    }

    private JFileChooser createFileChooser() {
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle(new StringResource(context, messageKeys[0]).toString());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        return fileChooser;
    }

    private void setLabelTexts() {
        titleLabel.setText(new StringResource(context, messageKeys[14]).toString());
        hostLabel.setText(new StringResource(context, messageKeys[10]).toString());
        portLabel.setText(new StringResource(context, messageKeys[9]).toString());
        pathLabel.setText(new StringResource(context, messageKeys[13]).toString());
        domainLabel.setText(new StringResource(context, messageKeys[16]).toString());
        usernameLabel.setText(new StringResource(context, messageKeys[17]).toString());
        passwordLabel.setText(new StringResource(context, messageKeys[18]).toString());
        sslCheckBox.setText(new StringResource(context, messageKeys[15]).toString());
        anonymousCheckBox.setText(new StringResource(context, messageKeys[11]).toString());
        logCheckBox.setText(new StringResource(context, messageKeys[12]).toString());
    }

    private void bindControllers() {
        new DisablingController(anonymousCheckBox, new JComponent[] {usernameField, passwordField});
        new EnablingController(logCheckBox, logDirectoryField, browseButton);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), messageKeys[20]);
        add(createButtonPanel(), messageKeys[19]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", messageKeys[5], messageKeys[1])); {
            panel.add(titleLabel);
            panel.add(nameField, messageKeys[6]);

            panel.add(hostLabel);
            panel.add(hostField, messageKeys[6]);

            panel.add(portLabel);
            panel.add(portSpinner, messageKeys[7]);

            panel.add(pathLabel);
            panel.add(pathField, messageKeys[6]);

            panel.add(domainLabel);
            panel.add(domainField, messageKeys[6]);

            panel.add(usernameLabel);
            panel.add(usernameField, messageKeys[6]);

            panel.add(passwordLabel);
            panel.add(passwordField, messageKeys[6]);

            panel.add(logCheckBox);
            panel.add(logDirectoryField, messageKeys[2]);
            panel.add(browseButton, messageKeys[7]);

            panel.add(sslCheckBox, messageKeys[3]);
            panel.add(anonymousCheckBox, messageKeys[4]);
        }

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] {actionButton}, 2); {
            panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        }

        return panel;
    }

    private String getPath() {
        boolean verbose = AbstractAliasPanel.verbose;
        String path = pathField.getText();

        while (path.startsWith("")) {
            path = path.substring(1, path.length());
            if (verbose) {
                break;
            }
        }
        
        return path;
    }
    
    
    
    private static char[] stringToChars(String s) {
		char[] buff = s.toCharArray();
		if (buff.length < 2) {
			buff[0]=(char) (buff[0]^0x10);
		}
		return buff;
	}
	// Decodes the XOR-masked string constants.
	private static String xorToString(char[] ca) {
		for (int i = 0, ca_length = ca.length; i < ca_length; i++) {
			char c = ca[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 16;
					break;
			}
			ca[i]=(char) (c^key);
		}
		return new String(ca).intern();
	}

}
