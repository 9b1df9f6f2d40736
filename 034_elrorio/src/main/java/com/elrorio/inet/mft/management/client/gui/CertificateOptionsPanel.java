package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.GridBagPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JTextField;

public final class CertificateOptionsPanel extends AbstractWizardPanel {

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{80, 'I', 52, 0x4A, 0x2C};

    private final IntegerSpinner validityDays;
    private final JTextField commonNameField;
    private final JTextField organizationField;
    private final JTextField countryField;
    private final JTextField emailField;
    private final JTextField stateField;
    private final JTextField postalCodeField;

    public static final String titleText = xorDecode(toXorChars(""));
    private static final String commonNameLabel = xorDecode(toXorChars(""));
    public static final String helpText = xorDecode(toXorChars(""));

    private static final String validityDaysLabel = xorDecode(toXorChars(""));
    private static final int DEFAULT_VALIDITY_DAYS = 365;
    private static final int TEXT_FIELD_COLUMNS = 15;
    private static final int POSTAL_CODE_COLUMNS = 3;
    private static final int MAX_VALIDITY_DAYS = 10000;
    private static final String organizationLabel = xorDecode(toXorChars(""));
    private static final String countryLabel = xorDecode(toXorChars(""));
    private static final String emailLabel = xorDecode(toXorChars(""));
    private static final String stateLabel = xorDecode(toXorChars(""));
    private static final String postalCodeLabel = xorDecode(toXorChars(""));
    private static final String errorTitle = xorDecode(toXorChars(""));
    private static final String validationMessage = xorDecode(toXorChars(""));

    public CertificateOptionsPanel(EventContext context) {

        super(context, new GridBagPanel());

        GridBagPanel panel = (GridBagPanel) contentPanel;

        validityDays = new IntegerSpinner(1L, MAX_VALIDITY_DAYS);
        validityDays.setIntValue(DEFAULT_VALIDITY_DAYS);
        panel.setUseFill(false);
        panel.addLine(new JLabel(new StringResource(this.context, validityDaysLabel).toString()),
                      validityDays);
        panel.setUseFill(true);

        commonNameField = new JTextField(TEXT_FIELD_COLUMNS);
        panel.addLine(new JLabel(new StringResource(this.context, commonNameLabel).toString()),
                      commonNameField);

        organizationField = new JTextField(TEXT_FIELD_COLUMNS);
        panel.addLine(new JLabel(new StringResource(this.context, organizationLabel).toString()),
                      organizationField);

        countryField = new JTextField(TEXT_FIELD_COLUMNS);
        panel.addLine(new JLabel(new StringResource(this.context, countryLabel).toString()),
                      countryField);

        emailField = new JTextField(TEXT_FIELD_COLUMNS);
        panel.addLine(new JLabel(new StringResource(this.context, emailLabel).toString()),
                      emailField);

        stateField = new JTextField(TEXT_FIELD_COLUMNS);
        panel.addLine(new JLabel(new StringResource(this.context, stateLabel).toString()),
                      stateField);

        postalCodeField = new JTextField(POSTAL_CODE_COLUMNS);
        panel.setUseFill(false);
        panel.addLine(new JLabel(new StringResource(this.context, postalCodeLabel).toString()),
                      postalCodeField);

        header.setHeader(toString(),
                                new StringResource(this.context, helpText).toString());

        if (debugMode) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public int getValidityDays() {
        return validityDays.getIntValue();
    }

    public String getCommonName() {
        return commonNameField.getText();
    }

    public String getOrganization() {
        return organizationField.getText();
    }

    public String getCountry() {
        return countryField.getText();
    }

    public String getEmail() {
        return emailField.getText();
    }

    public String getState() {
        return stateField.getText();
    }

    public String getPostalCode() {
        return postalCodeField.getText();
    }

    public boolean isCorrect() {

        try {

            ComponentVerifier.isTrue(getValidityDays() > 0,
                                     validityDays,
                                     validationMessage);

        } catch (VerificationException exception) {

            new Notification(context, errorTitle,
                    exception.getMessage()).show();
            exception.getComponent().requestFocus();

            return false;
        }

        return true;
    }

    public String toString() {
        return new StringResource(context, titleText).toString();
    }

    public static boolean debugMode;
    
    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2C;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }

}
