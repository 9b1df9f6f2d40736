package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

class PasswordPolicyPanel extends ContextPanel {
    private static final int MIN_LENGTH_DEFAULT = 8;
    private static final int MAX_AGE_DEFAULT = 90;
    private static final int NOTIFY_DAYS_DEFAULT = 10;
    private static final int HISTORY_DEFAULT = 3;
    private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    private final Resources messages = new Resources(PasswordPolicyPanel.strings[25]);

    private final TitledBorder groupBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    private final JCheckBox minLengthBox = new JCheckBox();
    private final IntegerSpinner minLength = new IntegerSpinner(1L, 100L, 1L, MIN_LENGTH_DEFAULT);
    private final JLabel minLengthLabel = new JLabel();
    private final JCheckBox maxAgeBox = new JCheckBox();
    private final IntegerSpinner maxAge = new IntegerSpinner(1L, 999L, 1L, MAX_AGE_DEFAULT);
    private final JLabel maxAgeLabel = new JLabel();
    private final JCheckBox notifyBox = new JCheckBox();
    private final IntegerSpinner notifyDays = new IntegerSpinner(1L, 100L, 1L, NOTIFY_DAYS_DEFAULT);
    private final JLabel notifyLabel = new JLabel();
    private final JCheckBox historyBox = new JCheckBox();
    private final IntegerSpinner history = new IntegerSpinner(1L, 100L, 1L, HISTORY_DEFAULT);
    private final JLabel historyLabel = new JLabel();
    private final JCheckBox firstLoginReset = new JCheckBox();

    private final TitledBorder rulesBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
    private final JCheckBox uppercase = new JCheckBox();
    private final JCheckBox lowercase = new JCheckBox();
    private final JCheckBox numeric = new JCheckBox();
    private final JCheckBox nonAlphaNumeric = new JCheckBox();
    private final JCheckBox nonCompliantLoginDenied = new JCheckBox();
    private static final String[] strings = {
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))
    };

    public PasswordPolicyPanel(EventContext context, ServiceDescriptor descriptor) {
        super(context);
        buildUi();
        populate(descriptor);
    }

    private void buildUi() {
        setupLayout();
        createPolicyArea();
        applyLabels();
        bindEnablers();
        applyDefaults();
    }

    private void setupLayout() {
        setLayout(new BorderLayout(0, 0));
    }

    private void createPolicyArea() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[22], strings[1]));
        panel.setBorder(UITools.createRecommendedBorder());
        panel.add(createLeftPanel());
        panel.add(createRightPanel());
        add(new JScrollPane(panel), strings[23]);
    }

    private void applyLabels() {
        groupBorder.setTitle(messages.getString(strings[18]));
        minLengthBox.setText(messages.getString(strings[8]));
        minLengthLabel.setText(messages.getString(strings[11]));
        maxAgeBox.setText(messages.getString(strings[14]));
        maxAgeLabel.setText(messages.getString(strings[12]));
        notifyBox.setText(messages.getString(strings[4]));
        notifyLabel.setText(messages.getString(strings[16]));
        historyBox.setText(messages.getString(strings[10]));
        historyLabel.setText(messages.getString(strings[6]));
        firstLoginReset.setText(messages.getString(strings[5]));
        rulesBorder.setTitle(messages.getString(strings[3]));
        uppercase.setText(messages.getString(strings[13]));
        lowercase.setText(messages.getString(strings[9]));
        numeric.setText(messages.getString(strings[17]));
        nonAlphaNumeric.setText(messages.getString(strings[15]));
        nonCompliantLoginDenied.setText(messages.getString(strings[7]));
    }

    private void bindEnablers() {
        Enabler.bind(minLengthBox, minLength);
        Enabler.bind(maxAgeBox, maxAge);
        Enabler.bind(notifyBox, notifyDays);
        Enabler.bind(historyBox, history);
    }

    private void applyDefaults() {
        minLength.setIntValue(MIN_LENGTH_DEFAULT);
        maxAge.setIntValue(MAX_AGE_DEFAULT);
        notifyDays.setIntValue(NOTIFY_DAYS_DEFAULT);
        history.setIntValue(HISTORY_DEFAULT);
    }

    public ServiceDescriptor buildDescriptor() {
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();

        if (minLengthBox.isSelected())
            descriptor.setMinPasswordLength(minLength.getIntValue());
        if (maxAgeBox.isSelected())
            descriptor.setMaxPasswordAge(maxAge.getLongValue() * MILLIS_PER_DAY);
        if (notifyBox.isSelected())
            descriptor.setPasswordExpirationNotificationDays(notifyDays.getIntValue());
        if (historyBox.isSelected())
            descriptor.setEqualPasswordsHistoryLength(history.getIntValue());
        descriptor.setFirstTimeLoginResetPasswordRequired(firstLoginReset.isSelected());
        descriptor.setUppercaseRequired(uppercase.isSelected());
        descriptor.setLowercaseRequired(lowercase.isSelected());
        descriptor.setNumericRequired(numeric.isSelected());
        descriptor.setNonAlphaNumericRequired(nonAlphaNumeric.isSelected());
        descriptor.setNonCompliantPasswordLoginDenied(nonCompliantLoginDenied.isSelected());
        return descriptor;
    }

    public void populate(ServiceDescriptor descriptor) {
        PasswordServiceDescriptor passwordDescriptor = (PasswordServiceDescriptor) descriptor;
        minLengthBox.setSelected(passwordDescriptor.getMinPasswordLength() != null);
        minLength.setIntValue(passwordDescriptor.getMinPasswordLength() != null ? passwordDescriptor.getMinPasswordLength() : MIN_LENGTH_DEFAULT);
        maxAgeBox.setSelected(passwordDescriptor.getMaxPasswordAge() != null);
        maxAge.setLongValue(passwordDescriptor.getMaxPasswordAge() != null ? passwordDescriptor.getMaxPasswordAge() / MILLIS_PER_DAY : MAX_AGE_DEFAULT);
        notifyBox.setSelected(passwordDescriptor.getPasswordExpirationNotificationDays() != null);
        notifyDays.setIntValue(passwordDescriptor.getPasswordExpirationNotificationDays() != null ? passwordDescriptor.getPasswordExpirationNotificationDays() : NOTIFY_DAYS_DEFAULT);
        historyBox.setSelected(passwordDescriptor.getEqualPasswordsHistoryLength() != null);
        history.setIntValue(passwordDescriptor.getEqualPasswordsHistoryLength() != null ? passwordDescriptor.getEqualPasswordsHistoryLength() : HISTORY_DEFAULT);
        firstLoginReset.setSelected(passwordDescriptor.isFirstTimeLoginResetPasswordRequired());
        uppercase.setSelected(passwordDescriptor.isUppercaseRequired());
        lowercase.setSelected(passwordDescriptor.isLowercaseRequired());
        numeric.setSelected(passwordDescriptor.isNumericRequired());
        nonAlphaNumeric.setSelected(passwordDescriptor.isNonAlphaNumericRequired());
        nonCompliantLoginDenied.setSelected(passwordDescriptor.isNonCompliantPasswordLoginDenied());
    }

    @Override
    public String toString() {
        return messages.getString(strings[24]);
    }

    private JComponent createLeftPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[21], strings[19], strings[1]));
        panel.setBorder(BorderFactory.createCompoundBorder(groupBorder, UITools.createRecommendedBorder()));
        panel.add(minLengthBox);
        panel.add(minLength);
        panel.add(minLengthLabel);
        panel.add(maxAgeBox);
        panel.add(maxAge);
        panel.add(maxAgeLabel);
        panel.add(notifyBox);
        panel.add(notifyDays);
        panel.add(notifyLabel);
        panel.add(historyBox);
        panel.add(history);
        panel.add(historyLabel);
        panel.add(firstLoginReset, strings[20]);
        return panel;
    }

    private JComponent createRightPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[0], strings[2], strings[1]));
        panel.setBorder(BorderFactory.createCompoundBorder(rulesBorder, UITools.createRecommendedBorder()));
        panel.add(uppercase);
        panel.add(lowercase);
        panel.add(numeric);
        panel.add(nonAlphaNumeric);
        panel.add(nonCompliantLoginDenied);
        return panel;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // XOR-decodes the character data with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
