package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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

/**
 * Panel that allows creation of DB Store service based on descriptor that
 * holds backend storage configuration.
 */
final class DbStoreSettingsPanel extends JPanel implements ServiceDescriptorEditor2 {


    private final static String passwordMismatchMessage = xorDecode(toXorChars(""));
    private final static String errorTitle = xorDecode(toXorChars(""));
    private final static String userRequiredMessage = xorDecode(toXorChars(""));
    private final static String urlRequiredMessage = xorDecode(toXorChars(""));
    private final static String[] layoutKeys = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private final static String passwordLabelText = xorDecode(toXorChars(""));
    private final static String confirmLabelText = xorDecode(toXorChars(""));
    private final static String userLabelText = xorDecode(toXorChars(""));
    private final static String urlLabelText = xorDecode(toXorChars(""));

    private final EventContext context;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JButton actionButton;

    public DbStoreSettingsPanel(EventContext context) {
        boolean switched = FlowSwitch.enabled;
        Assert.notNull(context);
        this.context = context;
        this.urlLabel = new MarkedLabel();
        this.urlField = new JTextField();
        this.userLabel = new MarkedLabel();
        this.userField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmLabel = new JLabel();
        this.confirmField = new JPasswordField();
        this.actionButton = new JButton(new ServiceCreateAction(this.context, this));
        applyLabels();
        layoutComponents();
        if (switched) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public DbStoreSettingsPanel(EventContext context, DBStoreServiceDescriptor storeDescriptor) {
        this(context);
        setDescriptor(storeDescriptor);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof DBStoreServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        DBStoreServiceDescriptor storeDescriptor = new DBStoreServiceDescriptor(
                urlField.getText(), userField.getText(), new String(passwordField.getPassword()));
        return storeDescriptor;
    }

    public void setDescriptor(ServiceDescriptor serviceDescriptor) {
        DBStoreServiceDescriptor storeDescriptor = (DBStoreServiceDescriptor) serviceDescriptor;
        urlField.setText(storeDescriptor.getUrl());
        userField.setText(storeDescriptor.getUsername());
        passwordField.setText(storeDescriptor.getPassword());
        confirmField.setText(storeDescriptor.getPassword());
    }

    public void reset() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, urlRequiredMessage);
            ComponentVerifier.notEmpty(userField, userRequiredMessage);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, passwordMismatchMessage);
        } catch (VerificationException ex) {
            new Notification(context, errorTitle, ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return layoutKeys[2];
    }

    private void applyLabels() {
        urlLabel.setText(new StringResource(context, urlLabelText).toString());
        userLabel.setText(new StringResource(context, userLabelText).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelText).toString());
        confirmLabel.setText(new StringResource(context, confirmLabelText).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), layoutKeys[1]);
        add(createButtonPanel(), layoutKeys[0]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel fieldsPanel = new StandardPanel();
        fieldsPanel.addTextField(urlLabel, urlField);
        fieldsPanel.addTextField(userLabel, userField);
        fieldsPanel.addTextField(passwordLabel, passwordField);
        fieldsPanel.addTextField(confirmLabel, confirmField);
        fieldsPanel.finish();
        fieldsPanel.setBorder(UITools.createRecommendedBorder());
        return fieldsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = UITools.createButtonsPanel(new JButton[] {actionButton}, JButton.LEFT);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonPanel;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
