package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.transfer.IPSubstitutor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.ContactActionController;
import com.elrorio.inet.mft.subsystems.SubstitutionDialogs;
import com.elrorio.inet.mft.subsystems.SubstitutionRuleEditor;
import com.elrorio.inet.mft.subsystems.SubstitutionRulesPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FailoverServiceSettingsPanel2 extends ContextPanel {

    private static final long MILLIS_PER_SECOND = 1000L;

    private final JCheckBox enabledCheckBox = new JCheckBox();
    private final JLabel hostLabel = new MarkedLabel();
    private final JTextField hostField = new JTextField();
    private final JLabel portLabel = new JLabel();
    private final PortSpinner portSpinner = new PortSpinner();
    private final JLabel timeoutLabel = new JLabel();
    private final IntegerSpinner timeoutSpinner = new IntegerSpinner(1L, 60L, 1L);
    private final JLabel passwordLabel = new MarkedLabel();
    private final JPasswordField passwordField = new JPasswordField();
    private final JLabel confirmPasswordLabel = new MarkedLabel();
    private final JPasswordField confirmPasswordField = new JPasswordField();
    private final JCheckBox forceStartCheckBox = new JCheckBox();

    private final JButton actionButton;

    private final SubstitutionRulesPanel substitutorView;
    private final SubstitutionRuleEditor substitutorController;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public FailoverServiceSettingsPanel2(EventContext context) {
        super(context);
        actionButton = new JButton(new RunTaskAction(context, this));
        substitutorView = new SubstitutionRulesPanel();
        SubstitutionDialogs substitutionDialogs = new SubstitutionDialogs(this);
        substitutorController = new SubstitutionRuleEditor(substitutorView, new ContactActionController(this), substitutionDialogs);
        substitutorController.loadSubstitutor(new IPSubstitutor.NullSubstitutor());
        initTexts();
        initLayout();
    }

    public FailoverServiceConfiguration getConfiguration() {
        return new FailoverServiceConfiguration(getManagerConfiguration(), getIpSubstitutor(), enabledCheckBox.isSelected(), forceStartCheckBox.isSelected());
    }

    public Component getSubstitutorPanel() {
        return substitutorView.getComponent();
    }

    public IPSubstitutor getIpSubstitutor() {
        return substitutorController.getSubstitutor();
    }

    public boolean isForceStart() {
        return forceStartCheckBox.isSelected();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return new ManagerConfiguration(hostField.getText(), portSpinner.getIntValue(),
                new String(passwordField.getPassword()), timeoutSpinner.getIntValue() * MILLIS_PER_SECOND, false);
    }

    public boolean isApplicable() {
        return true;
    }

    public void verify() throws VerificationException {
        ComponentVerifier.notEmpty(hostField, STRINGS[17]);
        ComponentVerifier.notEmpty(passwordField, STRINGS[16]);
        ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                passwordField, STRINGS[16]);
    }

    @Override
    public String toString() {
        return new StringResource(context, STRINGS[8]).toString();
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        enabledCheckBox.setSelected(configuration.isEnabled());
        hostField.setText(configuration.getManagerConfiguration().getHost());
        portSpinner.setIntValue(configuration.getManagerConfiguration().getPort());
        timeoutSpinner.setLongValue(configuration.getManagerConfiguration().getConnectionTimeout() / MILLIS_PER_SECOND);
        passwordField.setText(configuration.getManagerConfiguration().getPassword());
        confirmPasswordField.setText(configuration.getManagerConfiguration().getPassword());
        forceStartCheckBox.setSelected(configuration.isForceStart());
        substitutorController.loadSubstitutor(configuration.getIpSubstitutor());
    }

    private void initTexts() {
        enabledCheckBox.setText(new StringResource(context, STRINGS[9]).toString());
        hostLabel.setText(new StringResource(context, STRINGS[11]).toString());
        portLabel.setText(new StringResource(context, STRINGS[14]).toString());
        timeoutLabel.setText(new StringResource(context, STRINGS[13]).toString());
        passwordLabel.setText(new StringResource(context, STRINGS[10]).toString());
        confirmPasswordLabel.setText(new StringResource(context, STRINGS[15]).toString());
        forceStartCheckBox.setText(new StringResource(context, STRINGS[12]).toString());
    }

    private void initLayout() {
        new DisablingController(enabledCheckBox, actionButton);
        setLayout(new BorderLayout());
        add(createPanel(), STRINGS[18]);
    }

    private JPanel createPanel() {
        final JPanel panel = new JPanel(new MigLayout(STRINGS[1], STRINGS[5], STRINGS[6]));
        panel.add(enabledCheckBox, STRINGS[3]);
        panel.add(hostLabel, STRINGS[2]);
        panel.add(hostField, STRINGS[7]);
        panel.add(portLabel, STRINGS[2]);
        panel.add(portSpinner, STRINGS[0]);
        panel.add(timeoutLabel, STRINGS[2]);
        panel.add(timeoutSpinner, STRINGS[0]);
        panel.add(passwordLabel, STRINGS[2]);
        panel.add(passwordField, STRINGS[7]);
        panel.add(confirmPasswordLabel, STRINGS[2]);
        panel.add(confirmPasswordField, STRINGS[7]);
        panel.add(forceStartCheckBox, STRINGS[4]);
        panel.add(actionButton, STRINGS[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Masked string constants are restored by these two steps.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        return new String(chars).intern();
    }
}
