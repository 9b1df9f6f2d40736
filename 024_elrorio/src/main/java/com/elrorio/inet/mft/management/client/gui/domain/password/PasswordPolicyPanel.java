package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

class PasswordPolicyPanel extends ContextPanel {

    private static final int DEFAULT_MIN_LENGTH = 8;
    private static final int DEFAULT_MAX_AGE_DAYS = 90;
    private static final int DEFAULT_EXPIRATION_DAYS = 10;
    private static final int DEFAULT_HISTORY_LENGTH = 3;
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
    private final JCheckBox minimalLengthCheckBox = new JCheckBox();
    private final IntegerSpinner minimalLengthField = new IntegerSpinner(1L, 100L, 1L, DEFAULT_MIN_LENGTH);
    private final JLabel minimalLengthLabel = new JLabel();
    private final JCheckBox passwordMaxAgeCheckBox ;
    private final IntegerSpinner passwordMaxAgeField;
    private final JLabel passwordMaxAgeLabel;
    private final JCheckBox passwordExpireCheckBox;
    private final IntegerSpinner passwordExpireField;
    private final JLabel passwordExpireLabel;
    private final JCheckBox loginHistoryCheckBox;
    private final IntegerSpinner loginHistoryField ;
    private final JLabel loginHistoryLabel ;
    private final JLabel policyLabel;
    private final JCheckBox uppercaseCheckBox;
    private final JCheckBox lowercaseCheckBox;
    private final JCheckBox digitCheckBox;
    private final JCheckBox specialSymbolCheckBox;
    private final JCheckBox passwordErrorCheckBox;

    private static final String[] STRINGS = {
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars(""))
    };

    public PasswordPolicyPanel(EventContext context, ServiceDescriptor descriptor) {
        super(context);
        int count = PasswordServicePanel.instanceCount;
        new EnablingController(minimalLengthCheckBox, new JComponent[]{minimalLengthField});
        passwordMaxAgeCheckBox  = new JCheckBox();
        passwordMaxAgeField     = new IntegerSpinner(1L, 999L, 1L, (long)DEFAULT_MAX_AGE_DAYS);
        passwordMaxAgeLabel     = new JLabel();
        new EnablingController(passwordMaxAgeCheckBox, new JComponent[]{passwordMaxAgeField});
        passwordExpireCheckBox = new JCheckBox();
        passwordExpireField = new IntegerSpinner(1L, 100L, 1L, DEFAULT_EXPIRATION_DAYS);
        passwordExpireLabel = new JLabel();
        new EnablingController(passwordExpireCheckBox, new JComponent[]{passwordExpireField});
        loginHistoryCheckBox    = new JCheckBox();
        loginHistoryField       = new IntegerSpinner(1L, 100L, 1L, DEFAULT_HISTORY_LENGTH);
        loginHistoryLabel       = new JLabel();
        new EnablingController(loginHistoryCheckBox, new JComponent[]{loginHistoryField});
        policyLabel             = new JLabel();
        uppercaseCheckBox       = new JCheckBox();
        lowercaseCheckBox       = new JCheckBox();
        digitCheckBox           = new JCheckBox();
        specialSymbolCheckBox   = new JCheckBox();
        passwordErrorCheckBox   = new JCheckBox();
        // set up components
        createLabels();
        layoutComponents();
        loadDescriptor(descriptor);
        // a non-zero shared counter flips the shared event flag
        if (count != 0) {
            AbstractEvent.switchFlag = !AbstractEvent.switchFlag;
        }
    }

    public ServiceDescriptor buildDescriptor() {
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();
        if (minimalLengthCheckBox.isSelected()) {
            descriptor.setMinPasswordLength(new Integer(minimalLengthField.getIntValue()));
        }
        if (passwordMaxAgeCheckBox.isSelected()) {
            descriptor.setMaxPasswordAge(new Long(passwordMaxAgeField.getLongValue() * MILLIS_PER_DAY));
        }
        if (passwordExpireCheckBox.isSelected()) {
            descriptor.setPasswordExpirationNotificationDays(new Integer(passwordExpireField.getIntValue()));
        }
        if (loginHistoryCheckBox.isSelected()) {
            descriptor.setEqualPasswordsHistoryLength(new Integer(loginHistoryField.getIntValue()));
        }
        descriptor.setUppercaseRequired(uppercaseCheckBox.isSelected());
        descriptor.setLowercaseRequired(lowercaseCheckBox.isSelected());
        descriptor.setNumericRequired(digitCheckBox.isSelected());
        descriptor.setNonAlphaNumericRequired(specialSymbolCheckBox.isSelected());
        descriptor.setNonCompliantPasswordLoginDenied(passwordErrorCheckBox.isSelected());
        return descriptor;
    }

    public void loadDescriptor(ServiceDescriptor xdescriptor) {
        int count = PasswordServicePanel.instanceCount;
        PasswordServiceDescriptor descriptor = (PasswordServiceDescriptor)xdescriptor;
        minimalLengthCheckBox.setSelected(descriptor.getMinPasswordLength() != null);
        minimalLengthField.setIntValue(descriptor.getMinPasswordLength() != null ? descriptor.getMinPasswordLength().intValue() : DEFAULT_MIN_LENGTH);
        passwordMaxAgeCheckBox.setSelected(descriptor.getMaxPasswordAge() != null);
        passwordMaxAgeField.setLongValue(descriptor.getMaxPasswordAge() != null ? descriptor.getMaxPasswordAge().longValue() / MILLIS_PER_DAY : 90L);
        passwordExpireCheckBox.setSelected(descriptor.getPasswordExpirationNotificationDays() != null);
        passwordExpireField.setIntValue(descriptor.getPasswordExpirationNotificationDays() != null ? descriptor.getPasswordExpirationNotificationDays().intValue() : DEFAULT_EXPIRATION_DAYS);
        loginHistoryCheckBox.setSelected(descriptor.getEqualPasswordsHistoryLength() != null);
        loginHistoryField.setIntValue(descriptor.getEqualPasswordsHistoryLength() != null ? descriptor.getEqualPasswordsHistoryLength().intValue() : DEFAULT_HISTORY_LENGTH);
        uppercaseCheckBox.setSelected(descriptor.isUppercaseRequired());
        lowercaseCheckBox.setSelected(descriptor.isLowercaseRequired());
        digitCheckBox.setSelected(descriptor.isNumericRequired());
        specialSymbolCheckBox.setSelected(descriptor.isNonAlphaNumericRequired());
        passwordErrorCheckBox.setSelected(descriptor.isNonCompliantPasswordLoginDenied());
        // bumps the shared counter while the shared event flag is set
        if (AbstractEvent.switchFlag) {
            count++;
            PasswordServicePanel.instanceCount = count;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, STRINGS[22]).toString();
    }

    private void createLabels() {
        minimalLengthCheckBox.setText(new StringResource(context, STRINGS[12]).toString());
        minimalLengthLabel.setText(new StringResource(context, STRINGS[16]).toString());
        passwordMaxAgeCheckBox.setText(new StringResource(context, STRINGS[9]).toString());
        passwordMaxAgeLabel.setText(new StringResource(context, STRINGS[11]).toString());
        passwordExpireCheckBox.setText(new StringResource(context, STRINGS[8]).toString());
        passwordExpireLabel.setText(new StringResource(context, STRINGS[13]).toString());
        loginHistoryCheckBox.setText(new StringResource(context, STRINGS[20]).toString());
        loginHistoryLabel.setText(new StringResource(context, STRINGS[17]).toString());
        policyLabel.setText(new StringResource(context, STRINGS[14]).toString());
        uppercaseCheckBox.setText(new StringResource(context, STRINGS[15]).toString());
        lowercaseCheckBox.setText(new StringResource(context, STRINGS[19]).toString());
        digitCheckBox.setText(new StringResource(context, STRINGS[21]).toString());
        specialSymbolCheckBox.setText(new StringResource(context, STRINGS[18]).toString());
        passwordErrorCheckBox.setText(new StringResource(context, STRINGS[10]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(STRINGS[7], STRINGS[5], STRINGS[1]));
        // minimal length
        add(minimalLengthCheckBox);
        add(UITools.createPanel(new JComponent[]{minimalLengthField, minimalLengthLabel}), STRINGS[2]);
        add(passwordMaxAgeCheckBox);
        add(UITools.createPanel(new JComponent[]{passwordMaxAgeField, passwordMaxAgeLabel}), STRINGS[2]);
        add(passwordExpireCheckBox);
        add(UITools.createPanel(new JComponent[]{passwordExpireField, passwordExpireLabel}), STRINGS[2]);
        add(loginHistoryCheckBox);
        add(UITools.createPanel(new JComponent[]{loginHistoryField, loginHistoryLabel}), STRINGS[2]);
        add(new JLabel(), STRINGS[2]);
        add(policyLabel, STRINGS[3]);
        add(uppercaseCheckBox, STRINGS[0]);
        add(lowercaseCheckBox, STRINGS[0]);
        add(digitCheckBox, STRINGS[0]);
        add(specialSymbolCheckBox, STRINGS[6]);
        add(passwordErrorCheckBox, STRINGS[4]);
    }

    // a one-char string gets its char pre-XORed
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 90);
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String decodeToString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 > 0 ? i % 5 > 1 ? i % 5 > 2 ? i % 5 > 3 ? 90 : 61 : 62 : 34 : 54));
        }
        return String.valueOf(chars).intern();
    }
}
