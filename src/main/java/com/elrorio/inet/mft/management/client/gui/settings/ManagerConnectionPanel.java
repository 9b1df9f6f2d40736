package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

class ManagerConnectionPanel extends ContextPanel implements Verifiable {

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostCombo = new JComboBox(getInterfaceAddresses());
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox optionBox;

    public ManagerConnectionPanel(EventContext eventContext) {
        super(eventContext);
        hostCombo.setEditable(true);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        passwordLabel = new MarkedLabel();
        passwordField = new JPasswordField();
        confirmLabel = new MarkedLabel();
        confirmPasswordField = new JPasswordField();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 2L);
        optionBox = new JCheckBox();
        initialize();
    }

    public ManagerConfiguration getConfiguration() {
        return new ManagerConfiguration(hostCombo.getSelectedItem().toString(),
                portSpinner.getIntValue(),
                new String(passwordField.getPassword()),
                timeoutSpinner.getIntValue() * 60000L,
                false);
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        hostCombo.setSelectedItem(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());
        passwordField.setText(configuration.getPassword());
        confirmPasswordField.setText(configuration.getPassword());
        timeoutSpinner.setIntValue((int) (configuration.getConnectionTimeout() / 60000L));
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostCombo.getSelectedItem().toString().trim().length() > 0,
                    hostCombo, encodedStrings[2]);
            ComponentVerifier.notEmpty(passwordField, encodedStrings[1]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(),
                    confirmPasswordField.getPassword()),
                    passwordField, encodedStrings[1]);
            return true;
        } catch (VerificationException exception) {
            new Notification(context, encodedStrings[0], exception.getMessage()).show();
            exception.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, encodedStrings[10]).toString();
    }

    private void updateLabels() {
        hostLabel.setText(new StringResource(context, encodedStrings[14]).toString());
        portLabel.setText(new StringResource(context, encodedStrings[13]).toString());
        passwordLabel.setText(new StringResource(context, encodedStrings[15]).toString());
        confirmLabel.setText(new StringResource(context, encodedStrings[16]).toString());
        timeoutLabel.setText(new StringResource(context, encodedStrings[11]).toString());
        optionBox.setText(new StringResource(context, encodedStrings[12]).toString());
    }

    private void initialize() {
        layoutComponents();
        updateLabels();
        bindClipboardMenus();
    }

    private void bindClipboardMenus() {
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void layoutComponents() {
        setLayout(new MigLayout(encodedStrings[7], encodedStrings[6], encodedStrings[5]));
        add(hostLabel);
        add(hostCombo, encodedStrings[8]);
        add(portLabel);
        add(portSpinner, encodedStrings[9]);
        add(passwordLabel);
        add(passwordField, encodedStrings[8]);
        add(confirmLabel);
        add(confirmPasswordField, encodedStrings[8]);
        add(timeoutLabel);
        add(timeoutSpinner, encodedStrings[9]);
        setBorder(UITools.createRecommendedBorder());
    }

    public String[] getInterfaceAddresses() {
        try {
            NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            Set set = new TreeSet();
            set.add(encodedStrings[4]);
            for (NetworkInterfaceInfo iface : interfaces) {
                set.addAll(Arrays.asList(iface.getAddresses()));
            }
            return (String[]) set.toArray(new String[set.size()]);
        } catch (Throwable exception) {
            return new String[]{encodedStrings[3]};
        }
    }

    private static final String[] encodedStrings = new String[]{
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
    };

    // First step of decoding an obfuscated string constant
    private static char[] xorChars(String clearText) {
        char[] charArray = clearText.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0057';
        }
        return charArray;
    }

    // Second step: XOR each character with a repeating five-character key
    private static String xorDecode(char[] charArray) {
        char[] xoredText = charArray;
        for (int i = 0, size = xoredText.length; i < size; i++) {
            char xoredChar = xoredText[i];
            switch (i % 5) {
                case 1:
                    xoredChar ^= '\u000b';
                    break;
                case 2:
                    xoredChar ^= '\u0011';
                    break;
                case 3:
                    xoredChar ^= 'P';
                    break;
                case 4:
                    xoredChar ^= 'W';
                    break;
                default:
                    xoredChar ^= 'H';
                    break;
            }
            xoredText[i] = xoredChar;
        }

        return new String(xoredText).intern();
    }

}
