package com.elrorio.inet.mft.management.client.gui.config;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FailoverServicePanel extends ContextPanel {

    private static final long millisPerSecond = 1000;

    private final JTextField host = new JTextField();

    private final JTextField substitution = new JTextField();

    private final PortSpinner port = new PortSpinner();

    private final JCheckBox enabled = new JCheckBox();

    private final JButton actionButton;

    private final JLabel portLabel;

    private final JLabel timeoutLabel;

    private final JLabel confirmLabel;

    private final JLabel passwordLabel;

    private final JCheckBox substitutionEnabled;

    private final JLabel hostLabel;

    private final IntegerSpinner timeout;

    private final JPasswordField password;

    private final JPasswordField confirmPassword;

    public FailoverServicePanel(EventContext context, FailoverServiceConfiguration configuration) {
        super(context);
        substitutionEnabled = new JCheckBox();
        hostLabel = new MarkedLabel();
        this.timeout = new IntegerSpinner(1L, 60L, 1L);
        this.password = new JPasswordField();
        this.confirmLabel = new MarkedLabel();
        this.confirmPassword = new JPasswordField();
        portLabel = new JLabel();
        timeoutLabel = new JLabel();
        passwordLabel = new MarkedLabel();
        actionButton = new JButton(new ExecuteTaskAction(context, this));
        setTexts();
        layoutComponents();
        setConfiguration(configuration);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return new FailoverServiceConfiguration(getManagerConfiguration(), getSubstitution(), enabled.isSelected());
    }

    public String getSubstitution() {
        return substitutionEnabled.isSelected() ? substitution.getText() : "";
    }

    public ManagerConfiguration getManagerConfiguration() {
        return new ManagerConfiguration(host.getText(), port.getIntValue(), new String(password.getPassword()), (timeout.getIntValue() * millisPerSecond), false);
    }

    public boolean verifySubstitution() {
        try {
            if (substitutionEnabled.isSelected()) {
                ComponentVerifier.notEmpty(substitution, strings[8]);
            }
            return true;
        }
        catch (VerificationException e) {
            new Notification(context, strings[7], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void verify() throws VerificationException {
        ComponentVerifier.notEmpty(host, strings[20]);
        ComponentVerifier.notEmpty(password, strings[19]);
        ComponentVerifier.isTrue(Arrays.equals(password.getPassword(), confirmPassword.getPassword()), password, strings[19]);
        if (substitutionEnabled.isSelected()) {
            ComponentVerifier.notEmpty(substitution, strings[8]);
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[18]).toString();
    }

    private void setConfiguration(FailoverServiceConfiguration configuration) {
        enabled.setSelected(configuration.isEnabled());
        host.setText(configuration.getManagerConfiguration().getHost());
        port.setIntValue(configuration.getManagerConfiguration().getPort());
        timeout.setLongValue(configuration.getManagerConfiguration().getConnectionTimeout() / millisPerSecond);
        password.setText(configuration.getManagerConfiguration().getPassword());
        confirmPassword.setText(configuration.getManagerConfiguration().getPassword());
        substitutionEnabled.setSelected(StringTools.isValidString(configuration.getSubstitution()));
        substitution.setText(configuration.getSubstitution());
    }

    private void setTexts() {
        enabled.setText(new StringResource(context, strings[0]).toString());
        hostLabel.setText(new StringResource(context, strings[2]).toString());
        portLabel.setText(new StringResource(context, strings[5]).toString());
        timeoutLabel.setText(new StringResource(context, strings[4]).toString());
        passwordLabel.setText(new StringResource(context, strings[1]).toString());
        confirmLabel.setText(new StringResource(context, strings[6]).toString());
        substitutionEnabled.setText(new StringResource(context, strings[3]).toString());
    }

    private void layoutComponents() {
        new DisablingController(enabled, actionButton);
        new EnablingController(substitutionEnabled, substitution);
        setLayout(new BorderLayout());
        add(createFieldsPanel(), strings[17]);
        add(createButtonPanel(), strings[16]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[13], strings[15]));
        panel.add(enabled, strings[10]);
        panel.add(hostLabel);
        panel.add(host, strings[12]);
        panel.add(portLabel);
        panel.add(port, strings[9]);
        panel.add(timeoutLabel);
        panel.add(timeout, strings[9]);
        panel.add(passwordLabel);
        panel.add(password, strings[12]);
        panel.add(confirmLabel);
        panel.add(confirmPassword, strings[12]);
        panel.add(substitutionEnabled, strings[14]);
        panel.add(substitution, strings[11]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{actionButton}, 2);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static final String[] strings = new String[]{
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };
    
    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2) chars[0]^=64;
        return chars;
    }
    
    // Decodes the string constants with a repeating five-key XOR.
    private static String unscramble(char[] chars) {
        for(int i = 0, length = chars.length; length > i; i++){
            switch(i%5){
                case 0: chars[i] = (char) (chars[i]^21); break;
                case 1: chars[i] = (char) (chars[i]^84); break;
                case 2: chars[i] = (char) (chars[i]^107); break;
                case 3: chars[i] = (char) (chars[i]^33); break;
                default: chars[i] = (char) (chars[i]^64); break;  
            }
        }
        return new String(chars).intern();
    }
    
}
