package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.DescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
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

import net.miginfocom.swing.MigLayout;

final class DBStorePanel extends JPanel implements DescriptorPanel {

    private static final String urlLabelKey = fromXorChars(toXorChars(""));
    private static final String usernameLabelKey = fromXorChars(toXorChars(""));
    private static final String passwordLabelKey = fromXorChars(toXorChars(""));
    private static final String confirmPasswordLabelKey = fromXorChars(toXorChars(""));


    // -------------------------------------------------------
    // dialogs' components
    // -------------------------------------------------------
    private final EventContext eventContext;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel poolSizeLabel;
    private final IntegerSpinner poolSizeSpinner;
    private final JLabel idleTtlLabel;
    private final IntegerSpinner idleTtlSpinner;
    private final JLabel idleTtlUnitLabel;
    private final JButton testButton;

    private static final String errorTitle = fromXorChars(toXorChars(""));
    private static final String urlRequiredMessage = fromXorChars(toXorChars(""));
    private static final String usernameRequiredMessage = fromXorChars(toXorChars(""));
    private static final String passwordMismatchMessage = fromXorChars(toXorChars(""));
    private static final long MILLIS_PER_MINUTE = 60000L;

    // -------------------------------------------------------
    // strings
    // -------------------------------------------------------
    private static final String[] labels = {
		fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),fromXorChars(toXorChars("")),fromXorChars(toXorChars(""))
    };

    public DBStorePanel(EventContext eventContext) {
        super();
        boolean initFlag = DBStoreConnectAction.initFlag;

        Assert.notNull(eventContext);

        this.eventContext = eventContext;

        // init dialogs' components
        urlLabel = new MarkedLabel();
        urlField = new JTextField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(20);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(20);
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField(20);

        poolSizeLabel = new JLabel();
        poolSizeSpinner = new IntegerSpinner(0L, 100L, 1L, 5L);
        idleTtlLabel = new JLabel();
        idleTtlSpinner = new IntegerSpinner(1L, 60L, 1L, 5L);
        idleTtlUnitLabel = new JLabel();

        testButton = new JButton(new DBStoreConnectAction(this.eventContext, this));


        initialize();
        if (initFlag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public DBStorePanel(EventContext eventContext, DBStoreServiceDescriptor descriptor) {
        this(eventContext);
        setDescriptor(descriptor);
    }

    public boolean isSupported(ServiceDescriptor descriptor) {
        return descriptor instanceof DBStoreServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new DBStoreServiceDescriptor(urlField.getText(), usernameField.getText(), new String(passwordField.getPassword()), poolSizeSpinner.getIntValue(), idleTtlSpinner.getLongValue() * MILLIS_PER_MINUTE);
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        DBStoreServiceDescriptor dbstoreDescriptor = (DBStoreServiceDescriptor)descriptor;
        urlField.setText(dbstoreDescriptor.getUrl());
        usernameField.setText(dbstoreDescriptor.getUsername());
        passwordField.setText(dbstoreDescriptor.getPassword());
        confirmPasswordField.setText(dbstoreDescriptor.getPassword());
        poolSizeSpinner.setIntValue(dbstoreDescriptor.getPoolSize());
        idleTtlSpinner.setLongValue(dbstoreDescriptor.getIdleConnectionTTL() / MILLIS_PER_MINUTE);
    }

    public void reset() {
    }

    public boolean isCorrect() {

        try {
            ComponentVerifier.notEmpty(urlField, urlRequiredMessage);
            ComponentVerifier.notEmpty(usernameField, usernameRequiredMessage);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField, passwordMismatchMessage);
        } catch (VerificationException vEx) {

            Notification notifier = new Notification(eventContext, errorTitle, vEx.getMessage());
            notifier.show();
            vEx.getComponent().requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return labels[11];
    }
    private void applyLabels() {
        urlLabel.setText(new StringResource(eventContext, urlLabelKey).toString());
        usernameLabel.setText(new StringResource(eventContext, usernameLabelKey).toString());
        passwordLabel.setText(new StringResource(eventContext, passwordLabelKey).toString());
        confirmPasswordLabel.setText(new StringResource(eventContext, confirmPasswordLabelKey).toString());
        poolSizeLabel.setText(new StringResource(eventContext, labels[9]).toString());
        idleTtlLabel.setText(new StringResource(eventContext, labels[8]).toString());
        idleTtlUnitLabel.setText(new StringResource(eventContext, labels[10]).toString());
    }

    private void initialize() {
        layoutPanel();
        applyLabels();
        bindClipboard();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(urlField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createFieldsPanel()), labels[7]);
        add(createButtonsPanel(), labels[6]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[3], labels[5], labels[2]));
        panel.add(urlLabel);
        panel.add(urlField, labels[0]);
        panel.add(usernameLabel);
        panel.add(usernameField, labels[4]);
        panel.add(passwordLabel);
        panel.add(passwordField, labels[4]);
        panel.add(confirmPasswordLabel);
        panel.add(confirmPasswordField, labels[4]);

        panel.add(poolSizeLabel);
        panel.add(poolSizeSpinner, labels[4]);
        panel.add(idleTtlLabel);
        panel.add(idleTtlSpinner, labels[1]);
        panel.add(idleTtlUnitLabel);

        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = new JPanel(new MigLayout(labels[14], labels[12], ""));

        panel.add(testButton, labels[13]);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }
		
	// Converts the text to chars; a single character gets an extra XOR.
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x7f);
		}
		return chars;
    }
    
    // Reverses a repeating five-value XOR over the chars.
    private static String fromXorChars(char[] encodedChars) {
        char[] decodedChars = new char[encodedChars.length];
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x45);
                    break;
                case 1:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x6a);
                    break;
                case 2:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x29);
                    break;
                case 3:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x52);
                    break;
                default:
                    decodedChars[i] = (char)(encodedChars[i] ^ 0x7f);
                    break;
            }
        }
        return new String(decodedChars).intern();
    }

   
}
