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

class PasswordSettingsPanel extends ContextPanel {

    private static final int defaultMinLength = 8,
        defaultMaxAgeDays = 90,
        defaultNotificationDays = 10,
        defaultHistoryLength = 3;
    private static final long millisPerDay = 1000 * 60 * 60 * 24;

    private final JCheckBox minLengthCheck;
    private final IntegerSpinner minLengthSpinner;
    private final JLabel minLengthLabel;
    private final JCheckBox maxAgeCheck;
    private final IntegerSpinner maxAgeSpinner;
    private final JLabel maxAgeLabel;
    private final JCheckBox notifyCheck;
    private final IntegerSpinner notifySpinner;
    private final JLabel notifyLabel;
    private final JCheckBox historyCheck;
    private final IntegerSpinner historySpinner;
    private final JLabel historyLabel, infoLabel;
    private final JCheckBox uppercaseCheck,
        lowercaseCheck,
        numericCheck,
        nonAlphaNumericCheck,
        loginDeniedCheck;

    private static final String[]
        strings =
        new String[]{xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars(""))};

    public PasswordSettingsPanel(EventContext context, ServiceDescriptor descriptor) {
        super(context);
        boolean flag = PasswordPanel.flag;

        minLengthCheck = new JCheckBox();
        minLengthSpinner = new IntegerSpinner(1, 100, 1, defaultMinLength);
        minLengthLabel = new JLabel();
        new EnablingController(minLengthCheck, new JComponent[]{minLengthSpinner});

        maxAgeCheck = new JCheckBox();
        maxAgeSpinner = new IntegerSpinner(1, 999, 1, defaultMaxAgeDays);
        maxAgeLabel = new JLabel();
        new EnablingController(maxAgeCheck, new JComponent[]{maxAgeSpinner});

        notifyCheck = new JCheckBox();
        notifySpinner = new IntegerSpinner(1, 100, 1, defaultNotificationDays);
        notifyLabel = new JLabel();
        new EnablingController(notifyCheck, new JComponent[]{notifySpinner});
        
        historyCheck = new JCheckBox();
        historySpinner = new IntegerSpinner(1, 100, 1, defaultHistoryLength);
        historyLabel = new JLabel();
        new EnablingController(historyCheck, new JComponent[]{historySpinner});
        infoLabel = new JLabel();

        uppercaseCheck = new JCheckBox();
        lowercaseCheck = new JCheckBox();
        numericCheck = new JCheckBox();
        nonAlphaNumericCheck = new JCheckBox();
        loginDeniedCheck = new JCheckBox();

        applyLabels();
        layoutComponents();
        applyDescriptor(descriptor);
        if (flag) {
            AbstractEvent.counter++;
        }
    }

    public ServiceDescriptor buildDescriptor() {
        PasswordServiceDescriptor serviceDescriptor = new PasswordServiceDescriptor();

        if (minLengthCheck.isSelected()) {
            serviceDescriptor.setMinPasswordLength(new Integer(minLengthSpinner.getIntValue()));
        }
        if (maxAgeCheck.isSelected()) {
            serviceDescriptor.setMaxPasswordAge(new Long(maxAgeSpinner.getLongValue() * millisPerDay));
        }
        if (notifyCheck.isSelected()) {
            serviceDescriptor.setPasswordExpirationNotificationDays(new Integer(notifySpinner.getIntValue()));
        }
        if (historyCheck.isSelected()) {
            serviceDescriptor.setEqualPasswordsHistoryLength(new Integer(historySpinner.getIntValue()));
        }

        serviceDescriptor.setUppercaseRequired(uppercaseCheck.isSelected());
        serviceDescriptor.setLowercaseRequired(lowercaseCheck.isSelected());
        serviceDescriptor.setNumericRequired(numericCheck.isSelected());
        serviceDescriptor.setNonAlphaNumericRequired(nonAlphaNumericCheck.isSelected());
        serviceDescriptor.setNonCompliantPasswordLoginDenied(loginDeniedCheck.isSelected());

        return serviceDescriptor;
    }

    public void applyDescriptor(ServiceDescriptor descriptor) {
        boolean flag = PasswordPanel.flag;
        PasswordServiceDescriptor serviceDescriptor = (PasswordServiceDescriptor) descriptor;

        minLengthCheck.setSelected(serviceDescriptor.getMinPasswordLength() != null);
        minLengthSpinner.setIntValue(serviceDescriptor.getMinPasswordLength() != null
                                     ? serviceDescriptor.getMinPasswordLength().intValue() : defaultMinLength);
        maxAgeCheck.setSelected(serviceDescriptor.getMaxPasswordAge() != null);
        maxAgeSpinner.setLongValue(serviceDescriptor.getMaxPasswordAge() != null
                                   ? serviceDescriptor.getMaxPasswordAge().longValue() / millisPerDay : defaultMaxAgeDays);
        notifyCheck.setSelected(serviceDescriptor.getPasswordExpirationNotificationDays() != null);
        notifySpinner.setIntValue(serviceDescriptor.getPasswordExpirationNotificationDays() != null
                                  ? serviceDescriptor.getPasswordExpirationNotificationDays().intValue()
                                  : defaultNotificationDays);
        historyCheck.setSelected(serviceDescriptor.getEqualPasswordsHistoryLength() != null);
        historySpinner.setIntValue(serviceDescriptor.getEqualPasswordsHistoryLength() != null
                                   ? serviceDescriptor.getEqualPasswordsHistoryLength().intValue()
                                   : defaultHistoryLength);

        uppercaseCheck.setSelected(serviceDescriptor.isUppercaseRequired());
        lowercaseCheck.setSelected(serviceDescriptor.isLowercaseRequired());
        numericCheck.setSelected(serviceDescriptor.isNumericRequired());
        nonAlphaNumericCheck.setSelected(serviceDescriptor.isNonAlphaNumericRequired());
        loginDeniedCheck.setSelected(serviceDescriptor.isNonCompliantPasswordLoginDenied());
        if (AbstractEvent.counter != 0) {
            PasswordPanel.flag = !flag;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void applyLabels() {
        minLengthCheck.setText(new StringResource(context, strings[9]).toString());
        minLengthLabel.setText(new StringResource(context, strings[13]).toString());
        maxAgeCheck.setText(new StringResource(context, strings[15]).toString());
        maxAgeLabel.setText(new StringResource(context, strings[22]).toString());
        notifyCheck.setText(new StringResource(context, strings[16]).toString());
        notifyLabel.setText(new StringResource(context, strings[20]).toString());
        historyCheck.setText(new StringResource(context, strings[10]).toString());
        historyLabel.setText(new StringResource(context, strings[17]).toString());
        infoLabel.setText(new StringResource(context, strings[21]).toString());
        uppercaseCheck.setText(new StringResource(context, strings[12]).toString());
        lowercaseCheck.setText(new StringResource(context, strings[19]).toString());
        numericCheck.setText(new StringResource(context, strings[14]).toString());
        nonAlphaNumericCheck.setText(new StringResource(context, strings[11]).toString());
        loginDeniedCheck.setText(new StringResource(context, strings[18]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(strings[2], strings[5], strings[7]));

        add(minLengthCheck);
        add(UITools.createPanel(new JComponent[]{minLengthSpinner, minLengthLabel}), strings[4]);
        add(maxAgeCheck);
        add(UITools.createPanel(new JComponent[]{maxAgeSpinner, maxAgeLabel}), strings[4]);
        add(notifyCheck);
        add(UITools.createPanel(new JComponent[]{notifySpinner, notifyLabel}), strings[4]);
        add(historyCheck);
        add(UITools.createPanel(new JComponent[]{historySpinner, historyLabel}), strings[4]);
        add(new JLabel(), strings[4]);
        add(infoLabel, strings[6]);
        add(uppercaseCheck, strings[8]);
        add(lowercaseCheck, strings[8]);
        add(numericCheck, strings[8]);
        add(nonAlphaNumericCheck, strings[1]);
        add(loginDeniedCheck, strings[3]);
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 86;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] xorChars) {
        int max = xorChars.length;
        for (int i = 0; i < max; i++) {
            xorChars[i] ^= (i % 5 == 3 ? 72 : i % 5 == 2 ? 12 : i % 5 == 4 ? 86 : i % 5 == 1 ? 104 : 70);
        }
        return (new String(xorChars)).intern();
    }

}
