package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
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

/**
 * UI for resource credentials: username and password
 */
class CredentialsPanel extends WizardStepPanel {
    private static final String userLabelKey = decodeString(toKeyChars(""));
    private static final String passwordLabelKey = decodeString(toKeyChars(""));
    private static final String emptyFieldMessage = decodeString(toKeyChars(""));
    private static final String noticeTitle = decodeString(toKeyChars(""));
    private static final String noticeMessage = decodeString(toKeyChars(""));
    private static final String errorTitle = decodeString(toKeyChars(""));
    private static final int FIELD_COLUMNS = 20;
    private final JLabel userLabel = new MarkedLabel();
    private final JTextField userField = new JTextField(20);
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(20);

    public CredentialsPanel(EventContext context) {
        super(context, new StandardPanel());
        initialize();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(userField, emptyFieldMessage);
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String getUsername() {
        return userField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    private void applyTexts() {
        userLabel.setText(new StringResource(context, userLabelKey).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        headerPanel.setHeader(
                new StringResource(context, noticeTitle).toString(),
                new StringResource(context, noticeMessage).toString());
    }

    private void initialize() {
        layoutFields();
        bindClipboard();
        applyTexts();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(userField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private void layoutFields() {
        StandardPanel panel = (StandardPanel)contentPanel;
        panel.addTextField(userLabel, userField);
        panel.addTextField(passwordLabel, passwordField);
        panel.finish();
    }

    private static char[] toKeyChars(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) buf[0] ^= 0x63;
        return buf;
    }

    // Decodes an obfuscated string constant with a repeating XOR mask
    private static String decodeString(char[] buf) {
        char[] key = new char[]{ 0x5C, 0x34, 0x18, 0x26, 0x63 };
        int mod = key.length;
        for (int j = 0, end = buf.length; j < end; j++) {
            buf[j] ^= key[j % mod];
        }
        return new String(buf).intern();
    }

}
