package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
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

final class DBStoreServiceEditor extends JPanel implements ServiceEditor {

    private static final String urlLabelKey = xorDecode(toXorChars(""));
    private static final String usernameLabelKey = xorDecode(toXorChars(""));
    private static final String passwordLabelKey = xorDecode(toXorChars(""));
    private static final String confirmLabelKey = xorDecode(toXorChars(""));
    private static final String errorTitle = xorDecode(toXorChars(""));
    private static final String urlMissingMessage = xorDecode(toXorChars(""));
    private static final String usernameMissingMessage = xorDecode(toXorChars(""));
    private static final String passwordMismatchMessage = xorDecode(toXorChars(""));
    private final EventContext context;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JButton button;

    private static final String[] decodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public DBStoreServiceEditor(EventContext eventContext) {
        super();
        Assert.notNull(eventContext);
        context = eventContext;
        urlLabel = new MarkedLabel();
        urlField = new JTextField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        button = new JButton(new ExecuteServiceAction(context, this));
        setLabels();
        layoutComponents();
    }

    public DBStoreServiceEditor(EventContext eventContext, DBStoreServiceDescriptor descriptor) {
        this(eventContext);
        setServiceDescriptor(descriptor);
    }


    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof DBStoreServiceDescriptor;
    }


    public ServiceDescriptor getServiceDescriptor() {
        return new DBStoreServiceDescriptor(urlField.getText(),
                usernameField.getText(),
                new String(passwordField.getPassword()));
    }


    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        DBStoreServiceDescriptor dbStoreServiceDescriptor = (DBStoreServiceDescriptor) descriptor;
        urlField.setText(dbStoreServiceDescriptor.getUrl());
        usernameField.setText(dbStoreServiceDescriptor.getUsername());
        passwordField.setText(dbStoreServiceDescriptor.getPassword());
        confirmField.setText(dbStoreServiceDescriptor.getPassword());
    }


    public void destroy() {
    }


    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, urlMissingMessage);
            ComponentVerifier.notEmpty(usernameField, usernameMissingMessage);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()),
                    passwordField, passwordMismatchMessage);
            return true;
        } catch (VerificationException ex) {
            new Notification(context, errorTitle, ex.getMessage()).show();
            ex.getComponent().requestFocus();
            return false;
        }
    }


    @Override
    public String toString() {
        return decodedStrings[2];
    }

    private void setLabels() {
        urlLabel.setText(new StringResource(context, urlLabelKey).toString());
        usernameLabel.setText(new StringResource(context, usernameLabelKey).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        confirmLabel.setText(new StringResource(context, confirmLabelKey).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), decodedStrings[1]);
        add(createButtonsPanel(), decodedStrings[0]);
    }

    private JPanel createFieldsPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(urlLabel, urlField);
        panel.addTextField(usernameLabel, usernameField);
        panel.addTextField(passwordLabel, passwordField);
        panel.addTextField(confirmLabel, confirmField);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{button}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    // Prepares an encoded string for the XOR key below
    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 101;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        int l = arr.length;
        for (int i = 0; i < l; i++) {
            arr[i] = (char) (arr[i] ^ keyOf(i));
        }
        return new String(arr).intern();
    }

    private static int keyOf(int idx) {
        switch (idx % 5) {
            case 0:
                return 90;
            case 1:
                return 53;
            case 2:
                return 10;
            case 3:
                return 82;
            default:
                return 101;
        }
    }
}
