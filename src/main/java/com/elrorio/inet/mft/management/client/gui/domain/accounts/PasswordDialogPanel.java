package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

public final class PasswordDialogPanel extends WizardStepPanel {

    public PasswordDialogPanel(EventContext context, String title, String description) {
        super(context, new StandardPanel());

        Assert.notNull(context);

        this.context = context;
        passwordLabel = new MarkedLabel();
        passwordField = new JPasswordField(fieldColumns);
        confirmLabel = new MarkedLabel();
        confirmField = new JPasswordField(fieldColumns);
        this.title = title;
        this.description = description;

        loadText();
        layoutFields();
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(Arrays.equals(getPassword(), confirmField.getPassword()), passwordField, mismatchMessage);
        } catch (VerificationException ex) {
            new Notification(context, errorTitleKey, ex.getMessage()).show();
            ex.getComponent().requestFocus();

            return false;
        }

        return true;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return title;
    }

    private void loadText() {
        passwordLabel.setText(new StringResource(context, passwordLabelKey).toString());
        confirmLabel.setText(new StringResource(context, confirmLabelKey).toString());
        
        infoPanel.setInfo(title, description);
    }

    private void layoutFields() {
        StandardPanel panel = (StandardPanel) contentPanel;

        panel.addTextField(passwordLabel, passwordField);
        panel.addTextField(confirmLabel, confirmField);
        panel.finish();
    }

    protected static final int fieldColumns = 15;

    protected static final String passwordLabelKey = xorDecode(toXorChars(""));
    protected static final String confirmLabelKey = xorDecode(toXorChars(""));
    protected static final String errorTitleKey = xorDecode(toXorChars(""));

    protected static final String mismatchMessage = xorDecode(toXorChars(""));

    private final EventContext context;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final String title;
    private final String description;

    private static char[] toXorChars(String source) {
        char[] resultChars = source.toCharArray();
        if (resultChars.length < 2) {
            resultChars[0] ^= 67;
        }
        return resultChars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int l = result.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    result[i] ^= 34;
                    break;
                case 1:
                    result[i] ^= 17;
                    break;
                case 2:
                    result[i] ^= 113;
                    break;
                case 3:
                    result[i] ^= 55;
                    break;
                default:
                    result[i] ^= 67;
                    break;
            }
        }
        return new String(result).intern();
    }
}
