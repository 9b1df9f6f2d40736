package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.Event;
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
    private static final int defaultMinLength = 8;
    private static final int defaultMaxAgeDays = 90;
    private static final int defaultExpirationDays = 10;
    private static final int defaultHistoryLength = 3;
    private static final long millisPerDay = 1000 * 60 * 60 * 24;
    
    private final JCheckBox minLengthBox = new JCheckBox();
    private final IntegerSpinner minLengthSpinner =
        new IntegerSpinner(1L, 100L, 1L, defaultMinLength);
    private final JLabel minLengthLabel = new JLabel();
    
    private final JCheckBox maxAgeBox = new JCheckBox();
    private final IntegerSpinner maxAgeSpinner =
        new IntegerSpinner(1L, 100L, 1L, defaultMaxAgeDays);
    private final JLabel maxAgeLabel = new JLabel();
    
    private final JCheckBox expirationBox = new JCheckBox();
    private final IntegerSpinner expirationSpinner =
        new IntegerSpinner(1L, 100L, 1L, defaultExpirationDays);
    private final JLabel expirationLabel = new JLabel();
    
    private final JCheckBox historyBox = new JCheckBox();
    private final IntegerSpinner historySpinner =
        new IntegerSpinner(1L, 100L, 1L, defaultHistoryLength);
    private final JLabel historyLabel = new JLabel();
    private final JLabel historyHintLabel = new JLabel();
    
    private final JCheckBox uppercaseBox = new JCheckBox();
    private final JCheckBox lowercaseBox = new JCheckBox();
    private final JCheckBox numericBox = new JCheckBox();
    private final JCheckBox nonAlphaNumericBox = new JCheckBox();
    private final JCheckBox nonCompliantLoginDeniedBox = new JCheckBox();
    
    private static final String[] resourceKeys = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    public PasswordPolicyPanel(EventContext context, ServiceDescriptor service) {
        super(context);
        int flag = GuiFlags.value;
        new EnablingController(minLengthBox, minLengthSpinner);
        new EnablingController(maxAgeBox, maxAgeSpinner);
        new EnablingController(expirationBox, expirationSpinner);
        new EnablingController(historyBox, historySpinner);
        initLabels();
        layoutComponents();
        loadDescriptor(service);
        if (flag != 0) {
            int counter = Event.flag;
            counter++;
            Event.flag = counter;
        }
    }
    
    public ServiceDescriptor buildDescriptor() {
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();
        if (minLengthBox.isSelected()) {
            descriptor.setMinPasswordLength(new Integer(minLengthSpinner.getIntValue()));
        }
        if (maxAgeBox.isSelected()) {
            descriptor.setMaxPasswordAge(new Long(maxAgeSpinner.getLongValue() * millisPerDay));
        }
        if (expirationBox.isSelected()) {
            descriptor.setPasswordExpirationNotificationDays(new Integer(expirationSpinner.getIntValue()));
        }
        if (historyBox.isSelected()) {
            descriptor.setEqualPasswordsHistoryLength(new Integer(historySpinner.getIntValue()));
        }
        descriptor.setUppercaseRequired(uppercaseBox.isSelected());
        descriptor.setLowercaseRequired(lowercaseBox.isSelected());
        descriptor.setNumericRequired(numericBox.isSelected());
        descriptor.setNonAlphaNumericRequired(nonAlphaNumericBox.isSelected());
        descriptor.setNonCompliantPasswordLoginDenied(nonCompliantLoginDeniedBox.isSelected());
        return descriptor;
    }
    
    public void loadDescriptor(ServiceDescriptor service) {
        int flag = GuiFlags.value;
        PasswordServiceDescriptor descriptor = (PasswordServiceDescriptor) service;
        minLengthBox.setSelected((descriptor.getMinPasswordLength() != null));
        minLengthSpinner.setIntValue((descriptor.getMinPasswordLength() != null) ?
            descriptor.getMinPasswordLength().intValue() : defaultMinLength);
        maxAgeBox.setSelected((descriptor.getMaxPasswordAge() != null));
        maxAgeSpinner.setLongValue((descriptor.getMaxPasswordAge() != null) ?
            descriptor.getMaxPasswordAge().longValue() / millisPerDay : defaultMaxAgeDays);
        expirationBox.setSelected((descriptor.getPasswordExpirationNotificationDays() != null));
        expirationSpinner.setIntValue((descriptor.getPasswordExpirationNotificationDays() != null) ?
            descriptor.getPasswordExpirationNotificationDays().intValue() : defaultExpirationDays);
        historyBox.setSelected((descriptor.getEqualPasswordsHistoryLength() != null));
        historySpinner.setIntValue((descriptor.getEqualPasswordsHistoryLength() != null) ?
            descriptor.getEqualPasswordsHistoryLength().intValue() : defaultHistoryLength);
        uppercaseBox.setSelected(descriptor.isUppercaseRequired());
        lowercaseBox.setSelected(descriptor.isLowercaseRequired());
        numericBox.setSelected(descriptor.isNumericRequired());
        nonAlphaNumericBox.setSelected(descriptor.isNonAlphaNumericRequired());
        nonCompliantLoginDeniedBox.setSelected(descriptor.isNonCompliantPasswordLoginDenied());
        if (Event.flag != 0) {
            flag++;
            GuiFlags.value = flag;
        }
    }
    
    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[0]).toString();
    }
    
    private void initLabels() {
        minLengthBox.setText(new StringResource(context, resourceKeys[9]).toString());
        minLengthLabel.setText(new StringResource(context, resourceKeys[5]).toString());
        maxAgeBox.setText(new StringResource(context, resourceKeys[12]).toString());
        maxAgeLabel.setText(new StringResource(context, resourceKeys[7]).toString());
        expirationBox.setText(new StringResource(context, resourceKeys[14]).toString());
        expirationLabel.setText(new StringResource(context, resourceKeys[11]).toString());
        historyBox.setText(new StringResource(context, resourceKeys[13]).toString());
        historyLabel.setText(new StringResource(context, resourceKeys[8]).toString());
        historyHintLabel.setText(new StringResource(context, resourceKeys[3]).toString());
        uppercaseBox.setText(new StringResource(context, resourceKeys[2]).toString());
        lowercaseBox.setText(new StringResource(context, resourceKeys[4]).toString());
        numericBox.setText(new StringResource(context, resourceKeys[6]).toString());
        nonAlphaNumericBox.setText(new StringResource(context, resourceKeys[1]).toString());
        nonCompliantLoginDeniedBox.setText(new StringResource(context, resourceKeys[10]).toString());
    }
    
    private void layoutComponents() {
        setLayout(new MigLayout("", resourceKeys[15], resourceKeys[18]));
        add(minLengthBox);
        add(UITools.createPanel(new JComponent[] {minLengthSpinner, minLengthLabel}), resourceKeys[17]);
        add(maxAgeBox);
        add(UITools.createPanel(new JComponent[] {maxAgeSpinner, maxAgeLabel}), resourceKeys[17]);
        add(expirationBox);
        add(UITools.createPanel(new JComponent[] {expirationSpinner, expirationLabel}), resourceKeys[17]);
        add(historyBox);
        add(UITools.createPanel(new JComponent[] {historySpinner, historyLabel}), resourceKeys[17]);
        add(new JLabel(), resourceKeys[17]);
        add(historyHintLabel, resourceKeys[17]);
        add(uppercaseBox, resourceKeys[20]);
        add(lowercaseBox, resourceKeys[20]);
        add(numericBox, resourceKeys[20]);
        add(nonAlphaNumericBox, resourceKeys[16]);
        add(nonCompliantLoginDeniedBox, resourceKeys[19]);
    }
    
    // First XOR pass, applied only to single-character constants.
    private static char[] decodeChars(String keyString) {
        char[] chars = keyString.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 0x2d);
        }
        return chars;
    }
    
    // XOR-decodes the characters with a five-character key and interns the result.
    private static String decodeString(char[] in) {
        int length = in.length;
        for (int index = 0; index < length; ++index) {
            in[index] = (char) (in[index] ^ "<\u001dR\u000e-".charAt(index % 5));
        }
        return new String(in).intern();
    }
}
