/*
 * Form that edits a password policy held in a PasswordServiceDescriptor. Each of four optional
 * numeric limits pairs a checkbox with a spinner: a checked box means the limit is set, and an
 * unchecked one means the descriptor field is null. setDescriptor loads a descriptor into the
 * controls, and getDescriptor builds a fresh descriptor from them. Both convert the password age
 * between days on screen and milliseconds in the descriptor. The constructor creates the controls,
 * sets their localized texts, lays them out and finally loads the given descriptor, which must be
 * a PasswordServiceDescriptor.
 */
package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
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

class PasswordPanel
    extends ContextPanel
{
    /**
     * Spinner values shown when the matching descriptor field is null, so that checking the box
     * offers a usable starting value.
     */
    private static final int DEFAULT_PASSWORD_LENGTH = 8;
    private static final int DEFAULT_PASSWORD_AGE = 90;
    private static final int DEFAULT_REMINDER_DAYS = 10;
    private static final int DEFAULT_HISTORY_LENGTH = 3;
    /**
     * Milliseconds per day, 86,400,000; a long so that day counts multiplied by it do not overflow
     * int, e.g. 90 days is 7,776,000,000 ms.
     */
    private static final long TIME_FACTOR = 1000L * 60 * 60 * 24;
    private final JCheckBox minPasswordLengthBox = new JCheckBox();
    private final IntegerSpinner minPasswordLengthSpinner = 
            new IntegerSpinner(1, 100, 1, DEFAULT_PASSWORD_LENGTH);
    private final JLabel minPasswordLengthLabel = new JLabel();
    private final JCheckBox maxPasswordAgeBox;
    private final IntegerSpinner maxPasswordAgeSpinner;
    private final JLabel maxPasswordAgeLabel;
    private final JCheckBox passwordChangeReminderBox;
    private final IntegerSpinner passwordChangeReminderSpinner;
    private final JLabel passwordChangeReminderLabel;
    private final JCheckBox passwordHistoryBox;
    private final IntegerSpinner passwordHistorySpinner;
    private final JLabel passwordHistoryLabel;
    private final JLabel requiredCharsLabel;
    private final JCheckBox uppercaseBox;
    private final JCheckBox lowercaseBox;
    private final JCheckBox numericBox;
    private final JCheckBox nonAlphaNumericBox;
    private final JCheckBox denyLoginBox;

    public PasswordPanel(EventContext context, ServiceDescriptor descriptor)
    {
        super(context);
        // Each checkbox is handed, with its spinner, to an EnablingController; the controller
        // objects are not kept in fields.
        new EnablingController(minPasswordLengthBox, minPasswordLengthSpinner);

        maxPasswordAgeBox = new JCheckBox();
        maxPasswordAgeSpinner = new IntegerSpinner(1, 100, 1, DEFAULT_PASSWORD_AGE);
        maxPasswordAgeLabel = new JLabel();
        new EnablingController(maxPasswordAgeBox, maxPasswordAgeSpinner);

        passwordChangeReminderBox = new JCheckBox();
        passwordChangeReminderSpinner = new IntegerSpinner(1, 100, 1, DEFAULT_REMINDER_DAYS);
        passwordChangeReminderLabel = new JLabel();
        new EnablingController(passwordChangeReminderBox, passwordChangeReminderSpinner);

        passwordHistoryBox = new JCheckBox();
        passwordHistorySpinner = new IntegerSpinner(1, 100, 1, DEFAULT_HISTORY_LENGTH);
        passwordHistoryLabel = new JLabel();
        new EnablingController(passwordHistoryBox, passwordHistorySpinner);

        requiredCharsLabel = new JLabel();
        uppercaseBox = new JCheckBox();
        lowercaseBox = new JCheckBox();
        numericBox = new JCheckBox();
        nonAlphaNumericBox = new JCheckBox();
        denyLoginBox = new JCheckBox();
        
        // setDescriptor runs last, once every control exists, so the initial state comes from the
        // descriptor rather than from the constructor defaults.
        initLabels();
        compose();
        setDescriptor(descriptor);
    }

    /**
     * Builds a new descriptor on every call, so callers get a snapshot that later edits to the
     * form do not change. For each optional limit the setter is called only when its box is
     * checked; otherwise the field stays as a freshly constructed descriptor has it.
     */
    public ServiceDescriptor getDescriptor()
    {
        PasswordServiceDescriptor descriptor = new PasswordServiceDescriptor();
        {
            if (minPasswordLengthBox.isSelected())
            {
                descriptor.setMinPasswordLength(new Integer(minPasswordLengthSpinner.getIntValue()));
            }
            if (maxPasswordAgeBox.isSelected())
            {
                // Days to milliseconds: a spinner value of 90 becomes 90 * 86,400,000 =
                // 7,776,000,000, computed in long arithmetic.
                descriptor.setMaxPasswordAge(new Long(maxPasswordAgeSpinner.getLongValue() * TIME_FACTOR));
            }
            if (passwordChangeReminderBox.isSelected())
            {
                descriptor.setPasswordExpirationNotificationDays(
                    new Integer(passwordChangeReminderSpinner.getIntValue()));
            }
        
            if (passwordHistoryBox.isSelected())
            {
                descriptor.setEqualPasswordsHistoryLength(new Integer(passwordHistorySpinner.getIntValue()));
            }
            // The character-class and deny-login flags are copied unconditionally, as plain
            // booleans with no checkbox-gated null state.
            descriptor.setUppercaseRequired(uppercaseBox.isSelected());
            descriptor.setLowercaseRequired(lowercaseBox.isSelected());
            descriptor.setNumericRequired(numericBox.isSelected());
            descriptor.setNonAlphaNumericRequired(nonAlphaNumericBox.isSelected());
        
            descriptor.setNonCompliantPasswordLoginDenied(denyLoginBox.isSelected());
        }
        return descriptor;
    }

    /**
     * Casts to PasswordServiceDescriptor, so any other descriptor type fails with
     * ClassCastException, and null fails with NullPointerException on the first getter. For each
     * optional limit, a null value unchecks the box and resets the spinner to its default, so no
     * stale number from a previously loaded descriptor is left behind.
     */
    public void setDescriptor(ServiceDescriptor descriptor)
    {
        PasswordServiceDescriptor passwordDescriptor = (PasswordServiceDescriptor) descriptor;
        
        minPasswordLengthBox.setSelected(passwordDescriptor.getMinPasswordLength() != null);
        minPasswordLengthSpinner.setIntValue(
            passwordDescriptor.getMinPasswordLength() != null ? 
                passwordDescriptor.getMinPasswordLength().intValue() : DEFAULT_PASSWORD_LENGTH);
        
        maxPasswordAgeBox.setSelected(passwordDescriptor.getMaxPasswordAge() != null);
        // Milliseconds back to days by integer division, which drops any partial day: 129,600,000
        // ms (1.5 days) shows as 1, and applying then stores 86,400,000.
        maxPasswordAgeSpinner.setLongValue(
            passwordDescriptor.getMaxPasswordAge() != null ? 
                passwordDescriptor.getMaxPasswordAge().longValue() / TIME_FACTOR : DEFAULT_PASSWORD_AGE);
        
        passwordChangeReminderBox.setSelected(passwordDescriptor.getPasswordExpirationNotificationDays() != null);
        passwordChangeReminderSpinner.setIntValue(
            passwordDescriptor.getPasswordExpirationNotificationDays() != null ? 
                passwordDescriptor.getPasswordExpirationNotificationDays().intValue() : DEFAULT_REMINDER_DAYS);
        
        passwordHistoryBox.setSelected(passwordDescriptor.getEqualPasswordsHistoryLength() != null);
        passwordHistorySpinner.setIntValue(
            passwordDescriptor.getEqualPasswordsHistoryLength() != null ?
                passwordDescriptor.getEqualPasswordsHistoryLength().intValue() : 
                    DEFAULT_HISTORY_LENGTH);
        
        uppercaseBox.setSelected(passwordDescriptor.isUppercaseRequired());
        lowercaseBox.setSelected(passwordDescriptor.isLowercaseRequired());
        numericBox.setSelected(passwordDescriptor.isNumericRequired());
        nonAlphaNumericBox.setSelected(passwordDescriptor.isNonAlphaNumericRequired());
        
        denyLoginBox.setSelected(passwordDescriptor.isNonCompliantPasswordLoginDenied());
    }

    /**
     * Localized title; PasswordServicePanel uses it as the tab label.
     */
    public String toString()
    {
        return new StringResource(context, "PasswordPanel.ID").toString();
    }

    /**
     * Fills every checkbox and label with text looked up in the context's string resources by a
     * PasswordPanel key.
     */
    private void initLabels()
    {
        minPasswordLengthBox.setText(
            new StringResource(context, "PasswordPanel.MIN_PASSWORD_LENGTH_BOX").toString());
        minPasswordLengthLabel.setText(
            new StringResource(context, "PasswordPanel.MIN_PASSWORD_LENGTH_LABEL").toString());

        maxPasswordAgeBox.setText(
            new StringResource(context, "PasswordPanel.MAX_PASSWORD_AGE_BOX").toString());
        maxPasswordAgeLabel.setText(
            new StringResource(context, "PasswordPanel.MAX_PASSWORD_AGE_LABEL").toString());

        passwordChangeReminderBox.setText(
            new StringResource(context, "PasswordPanel.PASSWORD_CHANGE_REMINDER_BOX").toString());
        passwordChangeReminderLabel.setText(
            new StringResource(context, "PasswordPanel.PASSWORD_CHANGE_REMINDER_LABEL").toString());

        passwordHistoryBox.setText(
            new StringResource(context, "PasswordPanel.PASSWORD_HISTORY_BOX").toString());
        passwordHistoryLabel.setText(
            new StringResource(context, "PasswordPanel.PASSWORD_HISTORY_LABEL").toString());

        requiredCharsLabel.setText(
            new StringResource(context, "PasswordPanel.REQUIRED_CHARS_LABEL").toString());

        uppercaseBox.setText(
            new StringResource(context, "PasswordPanel.UPPERCASE_BOX").toString());
        lowercaseBox.setText(
            new StringResource(context, "PasswordPanel.LOWERCASE_BOX").toString());
        numericBox.setText(
            new StringResource(context, "PasswordPanel.NUMERIC_BOX").toString());
        nonAlphaNumericBox.setText(
            new StringResource(context, "PasswordPanel.NON_ALPHA_NUMERIC_BOX").toString());

        denyLoginBox.setText(
            new StringResource(context, "PasswordPanel.DENY_LOGIN_BOX").toString());
    }
    
    /**
     * Three-column MigLayout: checkboxes and the spinner-with-label groups take the first two
     * columns at fixed preferred width, and the third column grows to fill the remaining width;
     * the row spec puts a 12-pixel gap after the first row.
     */
    private void compose()
    {
        setLayout(new MigLayout("", "[pref!][pref!][grow,fill]", "[]12[]"));
        
        add(minPasswordLengthBox);
        // The spinner and its unit label are grouped into one panel so they occupy a single cell
        // beside the checkbox; wrap ends the row.
        add(UITools.createPanel(
            new JComponent []
            {
                minPasswordLengthSpinner,
                minPasswordLengthLabel
            }),
            "wrap");
    
        add(maxPasswordAgeBox);
        add(
            UITools.createPanel(
                new JComponent []
                {
                    maxPasswordAgeSpinner,
                    maxPasswordAgeLabel
                }),
            "wrap");

        add(passwordChangeReminderBox);
        add(
            UITools.createPanel(
                new JComponent[]
                {
                    passwordChangeReminderSpinner,
                    passwordChangeReminderLabel
                }),
            "wrap");

        add(passwordHistoryBox);
        add(
            UITools.createPanel(
                new JComponent[]
                {
                    passwordHistorySpinner,
                    passwordHistoryLabel
                }),
            "wrap");

        // Empty label used as a blank spacer row between the numeric limits and the character
        // requirements.
        add(new JLabel(), "wrap");
    
        add(requiredCharsLabel, "wrap");
        // These boxes span the first two columns instead of sitting in the checkbox column alone.
        add(uppercaseBox, "spanx 2, wrap");
        add(lowercaseBox, "spanx 2, wrap");
        add(numericBox, "spanx 2, wrap");
        // spanx with no count spans every remaining column of the row.
        add(nonAlphaNumericBox, "spanx, wrap");
    
        // Last component, so no wrap is needed.
        add(denyLoginBox, "spanx 2");
    }
}
