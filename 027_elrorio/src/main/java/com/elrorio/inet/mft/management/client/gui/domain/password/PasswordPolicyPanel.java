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
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    private final JCheckBox minLengthBox;
    private final IntegerSpinner minLengthSpinner;
    private final JLabel minLengthLabel;
    private final JCheckBox maxAgeBox;
    private final IntegerSpinner maxAgeSpinner;
    private final JLabel maxAgeLabel;
    private final JCheckBox expirationBox;
    private final IntegerSpinner expirationSpinner;
    private final JLabel expirationLabel;
    private final JCheckBox historyBox;
    private final IntegerSpinner historySpinner;
    private final JLabel historyLabel;
    private final JLabel complexityHeader;
    private final JCheckBox uppercaseBox;
    private final JCheckBox lowercaseBox;
    private final JCheckBox numericBox;
    private final JCheckBox nonAlphaNumericBox;
    private final JCheckBox nonCompliantLoginBox;

    private static final String[] strings;
    static {
        strings = new String[] {
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars("")),
                unscramble(toKeyChars(""))
        };
    }

    public PasswordPolicyPanel(EventContext context, ServiceDescriptor descriptor) {
        super(context);

        int reloads = PasswordServicePanel.reloadCount;

        minLengthBox = new JCheckBox();
        minLengthSpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_MIN_LENGTH);
        minLengthLabel = new JLabel();
        new EnablingController(minLengthBox, new JComponent[] {minLengthSpinner});
        maxAgeBox = new JCheckBox();
        maxAgeSpinner = new IntegerSpinner(1L, 999L, 1L, DEFAULT_MAX_AGE_DAYS);
        maxAgeLabel = new JLabel();
        new EnablingController(maxAgeBox, new JComponent[] {maxAgeSpinner});
        expirationBox = new JCheckBox();
        expirationSpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_EXPIRATION_DAYS);
        expirationLabel = new JLabel();
        new EnablingController(expirationBox, new JComponent[] {expirationSpinner});
        historyBox = new JCheckBox();
        historySpinner = new IntegerSpinner(1L, 100L, 1L, DEFAULT_HISTORY_LENGTH);
        historyLabel = new JLabel();
        new EnablingController(historyBox, new JComponent[] {historySpinner});
        complexityHeader = new JLabel();
        uppercaseBox = new JCheckBox();
        lowercaseBox = new JCheckBox();
        numericBox = new JCheckBox();
        nonAlphaNumericBox = new JCheckBox();
        nonCompliantLoginBox = new JCheckBox();

        initTexts();
        initLayout();
        loadDescriptor(descriptor);

        if (reloads != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public ServiceDescriptor buildDescriptor() {
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();
        if (minLengthBox.isSelected()) descriptor.setMinPasswordLength(
                new Integer(minLengthSpinner.getIntValue()));
        if (maxAgeBox.isSelected()) descriptor.setMaxPasswordAge(
                new Long(maxAgeSpinner.getLongValue() * MILLIS_PER_DAY));
        if (expirationBox.isSelected()) descriptor.setPasswordExpirationNotificationDays(
                new Integer(expirationSpinner.getIntValue()));
        if (historyBox.isSelected()) descriptor.setEqualPasswordsHistoryLength(
                new Integer(historySpinner.getIntValue()));
        descriptor.setUppercaseRequired(uppercaseBox.isSelected());
        descriptor.setLowercaseRequired(lowercaseBox.isSelected());
        descriptor.setNumericRequired(numericBox.isSelected());
        descriptor.setNonAlphaNumericRequired(nonAlphaNumericBox.isSelected());
        descriptor.setNonCompliantPasswordLoginDenied(nonCompliantLoginBox.isSelected());
        return descriptor;
    }

    public void loadDescriptor(ServiceDescriptor descriptor) {
        int reloads = PasswordServicePanel.reloadCount;
        PasswordServiceDescriptor desc = (PasswordServiceDescriptor) descriptor;
        minLengthBox.setSelected(desc.getMinPasswordLength() != null);
        minLengthSpinner.setIntValue(desc.getMinPasswordLength() != null ? desc.getMinPasswordLength().intValue() : DEFAULT_MIN_LENGTH);
        maxAgeBox.setSelected(desc.getMaxPasswordAge() != null);
        maxAgeSpinner.setLongValue(desc.getMaxPasswordAge() != null ? desc.getMaxPasswordAge().longValue() / MILLIS_PER_DAY : DEFAULT_MAX_AGE_DAYS);
        expirationBox.setSelected(desc.getPasswordExpirationNotificationDays() != null);
        expirationSpinner.setIntValue(desc.getPasswordExpirationNotificationDays() != null ? desc.getPasswordExpirationNotificationDays().intValue() : DEFAULT_EXPIRATION_DAYS);
        historyBox.setSelected(desc.getEqualPasswordsHistoryLength() != null);
        historySpinner.setIntValue(desc.getEqualPasswordsHistoryLength() != null ? desc.getEqualPasswordsHistoryLength().intValue() : DEFAULT_HISTORY_LENGTH);
        uppercaseBox.setSelected(desc.isUppercaseRequired());
        lowercaseBox.setSelected(desc.isLowercaseRequired());
        numericBox.setSelected(desc.isNumericRequired());
        nonAlphaNumericBox.setSelected(desc.isNonAlphaNumericRequired());
        nonCompliantLoginBox.setSelected(desc.isNonCompliantPasswordLoginDenied());
        if (AbstractEvent.flag)
            PasswordServicePanel.reloadCount = ++reloads;
    }

    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void initTexts() {
        minLengthBox.setText(new StringResource(context, strings[14]).toString());
        minLengthLabel.setText(new StringResource(context, strings[12]).toString());
        maxAgeBox.setText(new StringResource(context, strings[7]).toString());
        maxAgeLabel.setText(new StringResource(context, strings[6]).toString());
        expirationBox.setText(new StringResource(context, strings[10]).toString());
        expirationLabel.setText(new StringResource(context, strings[13]).toString());
        historyBox.setText(new StringResource(context, strings[4]).toString());
        historyLabel.setText(new StringResource(context, strings[2]).toString());
        complexityHeader.setText(new StringResource(context, strings[3]).toString());
        uppercaseBox.setText(new StringResource(context, strings[1]).toString());
        lowercaseBox.setText(new StringResource(context, strings[11]).toString());
        numericBox.setText(new StringResource(context, strings[9]).toString());
        nonAlphaNumericBox.setText(new StringResource(context, strings[8]).toString());
        nonCompliantLoginBox.setText(new StringResource(context, strings[5]).toString());
    }

    private void initLayout() {
        setLayout(new MigLayout(strings[21], strings[22], strings[16]));
        add(minLengthBox);
        add(UITools.createPanel(new JComponent[] {minLengthSpinner, minLengthLabel}), strings[19]);
        add(maxAgeBox);
        add(UITools.createPanel(new JComponent[] {maxAgeSpinner, maxAgeLabel}), strings[19]);
        add(expirationBox);
        add(UITools.createPanel(new JComponent[] {expirationSpinner, expirationLabel}), strings[19]);
        add(historyBox);
        add(UITools.createPanel(new JComponent[] {historySpinner, historyLabel}), strings[19]);
        add(new JLabel(), strings[19]);
        add(complexityHeader, strings[18]);
        add(uppercaseBox, strings[20]);
        add(lowercaseBox, strings[20]);
        add(numericBox, strings[20]);
        add(nonAlphaNumericBox, strings[17]);
        add(nonCompliantLoginBox, strings[15]);
    }

    private static char[] toKeyChars(String s) {
        char[] t= s.toCharArray();
        if (t.length >= 2) {
            return t;
        }
        t[0]^= 'B';
        return t;
    }

    // XORs each char with a key cycling over five values
    private static String unscramble(char[] t) {
        int len;
        int i= (len= t.length);
        while (i>0) {
            i--;
            int key;
            switch (i % 5) {
                case 0: key= 12; break;
                case 1: key= 39; break;
                case 2: key= 23; break;
                case 3: key= 24; break;
                default: key= 66; break;
            }
            t[i]^= key;
        };
        return (new String(t)).intern();
    }

}
