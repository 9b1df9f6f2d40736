package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.DisablingController;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FailoverServiceSettingsPanel extends ContextPanel {

    private static final long MILLIS_PER_SECOND = 1000;

    private final JCheckBox enabledCheckBox;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JCheckBox substitutionCheckBox;
    private final JTextField substitutionField;
    private final JCheckBox forceStartCheckBox;
    private final JButton actionButton;

    public FailoverServiceSettingsPanel(EventContext context) {
        super(context);
        this.enabledCheckBox = new JCheckBox();
        this.hostLabel = new MarkedLabel();
        this.hostField = new JTextField();
        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner();
        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 60L, 1L);
        this.passwordLabel = new MarkedLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new MarkedLabel();
        this.confirmPasswordField = new JPasswordField();
        this.substitutionCheckBox = new JCheckBox();
        this.substitutionField = new JTextField();
        this.forceStartCheckBox = new JCheckBox();
        this.actionButton = new JButton(new ApplyChangesAction(context, this));
        localizeLabels();
        initControllers();
    }

    public FailoverServiceConfiguration getConfiguration() {
        return new FailoverServiceConfiguration(
                getManagerConfiguration(),
                getSubstitution(),
                enabledCheckBox.isSelected(),
                forceStartCheckBox.isSelected());
    }

    public String getSubstitution() {
        return substitutionCheckBox.isSelected() ? substitutionField.getText() : "";
    }

    public boolean isForceStart() {
        return forceStartCheckBox.isSelected();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return new ManagerConfiguration(
                hostField.getText(),
                portSpinner.getIntValue(),
                new String(passwordField.getPassword()),
                timeoutSpinner.getIntValue() * MILLIS_PER_SECOND, false);
    }

    public boolean validateSubstitution() {
        try {
            if (substitutionCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(substitutionField, stringTable[0]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, stringTable[1], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void verify() throws VerificationException {
        ComponentVerifier.notEmpty(hostField, stringTable[3]);
        ComponentVerifier.notEmpty(passwordField, stringTable[2]);
        ComponentVerifier.isTrue(
                Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                passwordField,
                stringTable[2]);
        if (substitutionCheckBox.isSelected()) {
            ComponentVerifier.notEmpty(substitutionField, stringTable[0]);
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, stringTable[5]).toString();
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        enabledCheckBox.setSelected(configuration.isEnabled());
        hostField.setText(configuration.getManagerConfiguration().getHost());
        portSpinner.setIntValue(configuration.getManagerConfiguration().getPort());
        timeoutSpinner.setLongValue(configuration.getManagerConfiguration().getConnectionTimeout() / MILLIS_PER_SECOND);
        passwordField.setText(configuration.getManagerConfiguration().getPassword());
        confirmPasswordField.setText(configuration.getManagerConfiguration().getPassword());
        substitutionCheckBox.setSelected(StringTools.isValidString(configuration.getSubstitution()));
        substitutionField.setText(configuration.getSubstitution());
        forceStartCheckBox.setSelected(configuration.isForceStart());
    }

    private void localizeLabels() {
        enabledCheckBox.setText(new StringResource(context, stringTable[18]).toString());
        hostLabel.setText(new StringResource(context, stringTable[20]).toString());
        portLabel.setText(new StringResource(context, stringTable[23]).toString());
        timeoutLabel.setText(new StringResource(context, stringTable[21]).toString());
        passwordLabel.setText(new StringResource(context, stringTable[17]).toString());
        confirmPasswordLabel.setText(new StringResource(context, stringTable[16]).toString());
        substitutionCheckBox.setText(new StringResource(context, stringTable[19]).toString());
        forceStartCheckBox.setText(new StringResource(context, stringTable[22]).toString());
    }

    private void initControllers() {
        new DisablingController(enabledCheckBox, actionButton);
        new EnablingController(substitutionCheckBox, new JComponent[]{substitutionField});
        setLayout(new BorderLayout());
        add(createFormPanel(), stringTable[4]);
    }

    private JPanel createFormPanel() {
        JPanel container = new JPanel(new MigLayout(stringTable[14], stringTable[10], stringTable[12]));
        container.add(enabledCheckBox, stringTable[15]);
        container.add(hostLabel, stringTable[8]);
        container.add(hostField, stringTable[13]);
        container.add(portLabel, stringTable[8]);
        container.add(portSpinner, stringTable[11]);
        container.add(timeoutLabel, stringTable[8]);
        container.add(timeoutSpinner, stringTable[11]);
        container.add(passwordLabel, stringTable[8]);
        container.add(passwordField, stringTable[13]);
        container.add(confirmPasswordLabel, stringTable[8]);
        container.add(confirmPasswordField, stringTable[13]);
        container.add(substitutionCheckBox, stringTable[7]);
        container.add(substitutionField, stringTable[6]);
        container.add(forceStartCheckBox, stringTable[9]);
        container.add(actionButton, stringTable[8]);
        container.setBorder(UITools.createRecommendedBorder());
        return container;
    }

    private static final String[] stringTable = {
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars("")), 
                    decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= 'b';
            }
            return chars;
    }

    // XORs each character with a five-character repeating key
    private static String decodeString(char[] s) {
            char[] result = s;
            int resultLength = s.length;
            for (int i = 0 ; resultLength > i ; i++) {
                    result[i] ^= (i % 5 == 0 
                                    ? '-'
                                    : (i % 5 == 1 
                                            ? '2'
                                            : (i % 5 == 2 
                                                    ? '\''
                                                    : (i % 5 == 3 
                                                            ? 'V'
                                                            : 'b'))));
            }
            return new String(result).intern();
        }
}
