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

class FailoverServiceConfigPanel
    extends ContextPanel {

    private static final long MILLIS_PER_SECOND = 1000L;

    private final JCheckBox enabled = new JCheckBox();
    private final JLabel hostLabel = new MarkedLabel();
    private final JTextField host = new JTextField();
    private final JLabel portLabel = new JLabel();
    private final PortSpinner port = new PortSpinner();
    private final JLabel timeoutLabel = new JLabel();
    private final IntegerSpinner timeout = new IntegerSpinner(1L, 60L, 1L);
    private final JLabel passwordLabel = new MarkedLabel();
    private final JPasswordField password = new JPasswordField();
    private final JLabel confirmPasswordLabel = new MarkedLabel();
    private final JPasswordField confirmPassword = new JPasswordField();
    private final JCheckBox substitutionCheckBox = new JCheckBox();
    private final JTextField substitution = new JTextField();
    private final JButton testButton;
    /** The configuration shown: its IP substitutor and force-start flag have no fields here. */
    private final FailoverServiceConfiguration configuration;

    private static final String[] resourceKeys = {
        decryptString(toXorChars("")),         //0
        decryptString(toXorChars("")),         //1
        decryptString(toXorChars("")),         //2
        decryptString(toXorChars("")),         //3
        decryptString(toXorChars("")),         //4
        decryptString(toXorChars("")),         //5
        decryptString(toXorChars("")),         //6
        decryptString(toXorChars("")),         //7
        decryptString(toXorChars("")),         //8
        decryptString(toXorChars("")),         //9
        decryptString(toXorChars("")),         //10
        decryptString(toXorChars("")),         //11
        decryptString(toXorChars("")),         //12
        decryptString(toXorChars("")),         //13
        decryptString(toXorChars("")),         //14
        decryptString(toXorChars("")),         //15
        decryptString(toXorChars("")),         //16
        decryptString(toXorChars("")),         //17
        decryptString(toXorChars("")),         //18
        decryptString(toXorChars("")),         //19
        decryptString(toXorChars("")),         //20
    };

    public FailoverServiceConfigPanel(EventContext context, FailoverServiceConfiguration configuration) {
        super(context);
        testButton = new JButton(new ExecuteTaskAction(context, this));
        setLabelTexts();
        layoutComponents();
        this.configuration = configuration;
        setConfiguration(configuration);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return new FailoverServiceConfiguration(getManagerConfiguration(), configuration.getIpSubstitutor(), enabled.isSelected(), configuration.isForceStart());
    }

    public String getSubstitution() {
        return substitutionCheckBox.isSelected() ? substitution.getText() : "";
    }

    public ManagerConfiguration getManagerConfiguration() {
        return new ManagerConfiguration(
            host.getText(), port.getIntValue(), new String(password.getPassword()), timeout.getIntValue() * MILLIS_PER_SECOND, false);
    }

    public boolean validateInput() {
        try {
            if (substitutionCheckBox.isSelected()) {
                ComponentVerifier.notEmpty(substitution, resourceKeys[19]);
            }
            return true;
        } catch (VerificationException e) {
            new Notification(context, resourceKeys[20], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void verify() throws VerificationException {
        ComponentVerifier.notEmpty(host, resourceKeys[18]);
        ComponentVerifier.notEmpty(password, resourceKeys[17]);
        ComponentVerifier
            .isTrue(Arrays.equals(password.getPassword(), confirmPassword.getPassword()), password, resourceKeys[17]);
        if (substitutionCheckBox.isSelected()) {
            ComponentVerifier.notEmpty(substitution, resourceKeys[19]);
        }
    }


    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[2]).toString();

    }


    private void setConfiguration(FailoverServiceConfiguration configuration) {
        enabled.setSelected(configuration.isEnabled());
        host.setText(configuration.getManagerConfiguration().getHost());
        port.setIntValue(configuration.getManagerConfiguration().getPort());
        timeout.setLongValue(configuration.getManagerConfiguration().getConnectionTimeout() / 1000L);
        password.setText(configuration.getManagerConfiguration().getPassword());
        confirmPassword.setText(configuration.getManagerConfiguration().getPassword());
        substitutionCheckBox.setSelected(false);
        substitution.setText("");
    }

    private void setLabelTexts() {
        enabled.setText(new StringResource(context, resourceKeys[10]).toString());
        hostLabel.setText(new StringResource(context, resourceKeys[12]).toString());
        portLabel.setText(new StringResource(context, resourceKeys[13]).toString());
        timeoutLabel.setText(new StringResource(context, resourceKeys[11]).toString());
        passwordLabel.setText(new StringResource(context, resourceKeys[15]).toString());
        confirmPasswordLabel.setText(new StringResource(context, resourceKeys[16]).toString());
        substitutionCheckBox.setText(new StringResource(context, resourceKeys[14]).toString());
    }

    private void layoutComponents() {
        new DisablingController(enabled, testButton);
        new EnablingController(substitutionCheckBox, substitution);
        setLayout(new BorderLayout());
        add(createConnectionPanel(), resourceKeys[1]);
        add(createButtonPanel(), resourceKeys[0]);
    }

    private JPanel createConnectionPanel() {
        JPanel panel = new JPanel(new MigLayout("", resourceKeys[8], resourceKeys[6]));
        panel.add(enabled, resourceKeys[3]);
        panel.add(hostLabel);
        panel.add(host, resourceKeys[9]);
        panel.add(portLabel);
        panel.add(port, resourceKeys[4]);
        panel.add(timeoutLabel);
        panel.add(timeout, resourceKeys[4]);
        panel.add(passwordLabel);
        panel.add(password, resourceKeys[9]);
        panel.add(confirmPasswordLabel);
        panel.add(confirmPassword, resourceKeys[9]);
        panel.add(substitutionCheckBox, resourceKeys[5]);
        panel.add(substitution, resourceKeys[7]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{testButton}, 2);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length<2)
            chars[0] = (char) (chars[0]^117);
        return chars;
    }

    private static String decryptString(char[] str) {
        char[] chars = str;
        int len, i;
        for (len = chars.length, i = 0; len> i; ++i) {

            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 63;
                case 1 -> 58;
                case 2 -> 125;
                case 3 -> 43;
                default -> 117;
            });
        }
        return new String(chars).intern();
    }
}
