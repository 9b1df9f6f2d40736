package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class ResourceCredentialsPanel extends WizardStepPanel {

    private static final String titleKey;
    private static final String messageKey;
    private static final String labelKey;
    private static final String passwordLabelKey;
    private static final String errorTitleKey;
    private static final String requiredFieldKey;

    static {
        titleKey = xorDecode(toXorChars(""));
        messageKey = xorDecode(toXorChars(""));
        labelKey = xorDecode(toXorChars(""));
        passwordLabelKey = xorDecode(toXorChars(""));
        errorTitleKey = xorDecode(toXorChars(""));
        requiredFieldKey = xorDecode(toXorChars(""));
    }

    private static final int FIELD_COLUMNS = 20;

    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    public ResourceCredentialsPanel(EventContext context) {
        super(context, new StandardPanel());

        usernameLabel = new MarkedLabel();
        usernameField = new JTextField(FIELD_COLUMNS);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField(FIELD_COLUMNS);

        initLabels();
        layoutComponents();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(usernameField, requiredFieldKey);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitleKey, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    private void initLabels() {
        usernameLabel.setText(new StringResource(context, labelKey).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        infoPanel.setHeader(new StringResource(context, titleKey).toString(), new StringResource(context, messageKey).toString());
    }

    private void layoutComponents() {
        StandardPanel panel = (StandardPanel) contentPanel;
        panel.addTextField(usernameLabel, usernameField);
        panel.addTextField(passwordLabel, passwordField);
        panel.finish();
    }

    private static char[] toXorChars(String s) {
        char[] xorChars = s.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 101);
        }
        return xorChars;
    }

    // Reverses the XOR encoding applied to the string constants
    private static String xorDecode(char[] source) {
        char[] key = {'P', '&', '\u0012', 'g', 'e'};
        for (int i = 0, n = source.length; i < n; i++) {
            source[i] = (char) (source[i] ^ (key[i % 5]));
        }
        String result = new String(source);
        return result.intern();
    }
}
