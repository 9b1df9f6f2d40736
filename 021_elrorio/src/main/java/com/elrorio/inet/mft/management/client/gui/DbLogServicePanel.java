package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class DbLogServicePanel extends JPanel implements ServiceDescriptorEditor2 {

	private static int[] keys = new int[] {23, 58, 80, 107, 101};

    private static final String urlLabelKey = decodeString(toCharBuffer(""));
    private static final String usernameLabelKey = decodeString(toCharBuffer(""));
    private static final String passwordLabelKey = decodeString(toCharBuffer(""));
    private static final String passwordConfirmLabelKey = decodeString(toCharBuffer(""));

    private static final String errorTitle = decodeString(toCharBuffer(""));
    private static final String urlEmptyMessage = decodeString(toCharBuffer(""));
    private static final String usernameEmptyMessage = decodeString(toCharBuffer(""));
    private static final String passwordMismatchMessage = decodeString(toCharBuffer(""));

    private final EventContext context;

    private final JLabel urlLabel;
    private final JTextField urlField;

    private final JLabel usernameLabel;
    private final JTextField usernameField;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JLabel passwordConfirmLabel;
    private final JPasswordField passwordConfirmField;

    protected final JButton testButton;


    public DbLogServicePanel(EventContext context) {
        super();
        Assert.notNull(context);
        this.context = context;

        urlLabel = new MarkedLabel();
        urlField = new JTextField();

        usernameLabel = new MarkedLabel();
        usernameField = new JTextField();

        passwordLabel = new JLabel();
        passwordField = new JPasswordField();

        passwordConfirmLabel = new JLabel();
        passwordConfirmField = new JPasswordField();

        testButton = new JButton(new InstallServiceAction(this.context, this));

        populateLabels();
        layoutComponents();
    }

    public DbLogServicePanel(EventContext context, DBLogServiceDescriptor descriptor) {
        this(context);
        setDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return (descriptor instanceof DBLogServiceDescriptor);
    }

    public ServiceDescriptor getDescriptor() {
        return new DBLogServiceDescriptor(
            urlField.getText(),
            usernameField.getText(),
            new String(passwordField.getPassword())
        );
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        DBLogServiceDescriptor dlsd = (DBLogServiceDescriptor)descriptor;
        urlField.setText(dlsd.getUrl());
        usernameField.setText(dlsd.getUsername());
        passwordField.setText(dlsd.getPassword());
        passwordConfirmField.setText(dlsd.getPassword());
    }

    public void reset() {}

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, (new StringResource(context, urlEmptyMessage)).toString());
            ComponentVerifier.notEmpty(usernameField, (new StringResource(context, usernameEmptyMessage)).toString());
            ComponentVerifier.isTrue(
                Arrays.equals(passwordField.getPassword(), passwordConfirmField.getPassword()),
                passwordField,
                (new StringResource(context, passwordMismatchMessage)).toString()
            );
            return true;
        } catch (VerificationException e) {
            (new Notification(context, errorTitle, e.getMessage())).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return strings[0];
    }

    private void populateLabels() {
        urlLabel.setText(new StringResource(context, urlLabelKey).toString());
        usernameLabel.setText(new StringResource(context, usernameLabelKey).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        passwordConfirmLabel.setText(new StringResource(context, passwordConfirmLabelKey).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[1]);
        add(createButtonPanel(), strings[2]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(urlLabel, urlField);
        panel.addTextField(usernameLabel, usernameField);
        panel.addTextField(passwordLabel, passwordField);
        panel.addTextField(passwordConfirmLabel, passwordConfirmField);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] { testButton }, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

	private static char[] toCharBuffer(String data) {
		char[] chars = data.toCharArray();
		if (chars.length < 2)
            chars[0] ^= 0x65;
		return chars;
	}

	// XOR-decodes the buffer with the five-value key cycle
	private static String decodeString(char[] buffer) {
		int count = buffer.length;
		for (int i = 0; i < count ; i++) {
			buffer[i] ^= keys[i % 5];
		}
		return (new String(buffer)).intern();
	}

    private static final String[] strings = new String[] {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

}
