package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.AccountPanelBase;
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

class CredentialsPanel extends AccountPanelBase {

    private static final String errorTitle = decrypt(xorChars(""));
    private static final String summaryTitle;
    private static final String summaryText;
    private static final String usernameLabelKey;
    private static final String passwordLabelKey;
    private static final String emptyMessageKey = decrypt(xorChars(""));
    private static final int fieldColumns = 20;

    private final JLabel usernameLabel = new MarkedLabel();
    private final JTextField usernameField = new JTextField(fieldColumns);
    private final JLabel passwordLabel = new JLabel();
    private final JPasswordField passwordField = new JPasswordField(fieldColumns);


    static {
        passwordLabelKey = decrypt(xorChars(""));
        usernameLabelKey = decrypt(xorChars(""));
        summaryTitle = decrypt(xorChars(""));
        summaryText = decrypt(xorChars(""));
    }

    public CredentialsPanel(EventContext context) {
        super(context, new StandardPanel());
        initialize();
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(usernameField, new StringResource(context, emptyMessageKey).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, errorTitle, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private void initialize() {
        layoutFields();
        bindClipboard();
        loadTexts();
    }

    private void layoutFields() {
        StandardPanel panel = (StandardPanel) content;
        panel.addTextField(usernameLabel, usernameField);
        panel.addTextField(passwordLabel, passwordField);
        panel.finish();
    }

    private void bindClipboard() {
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(passwordField);
    }

    private void loadTexts() {
        usernameLabel.setText(new StringResource(context, usernameLabelKey).toString());
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        header.setTexts(new StringResource(context, summaryTitle).toString(),
                new StringResource(context, summaryText).toString());
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // XOR with a repeating five-value key
    private static String decrypt(char[] dc) {
        int dl = dc.length;
        for (int i = 0; i < dl; i++) {
            dc[i] ^= i % 5 == 0 ? 51 :
                    i % 5 == 1 ? 102 :
                            i % 5 == 2 ? 126 :
                                    i % 5 == 3 ? 46 :
                                            58;
        }
        return new String(dc).intern();
    }
}
