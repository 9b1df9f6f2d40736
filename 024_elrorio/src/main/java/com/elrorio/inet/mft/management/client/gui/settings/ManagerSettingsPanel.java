package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.transfer.Registry;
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

class ManagerSettingsPanel extends ContextPanel implements Verifiable {

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostField = new JComboBox(listInterfaceAddresses());
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox checkBox;
    private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public ManagerSettingsPanel(EventContext context) {
        super(context);
        hostField.setEditable(true);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        passwordLabel = new MarkedLabel();
        passwordField = new JPasswordField();
        confirmLabel = new MarkedLabel();
        confirmField = new JPasswordField();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 2L);
        checkBox = new JCheckBox();

        applyLabels();
        layoutComponents();
    }

    public ManagerConfiguration getConfiguration() {
        return new ManagerConfiguration(
                hostField.getSelectedItem().toString(),
                portSpinner.getIntValue(),
                new String(passwordField.getPassword()),
                timeoutSpinner.getIntValue() * 60000L,
                false);
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        if (configuration == null) {
            return;
        }

        hostField.setSelectedItem(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());
        passwordField.setText(configuration.getPassword());
        confirmField.setText(configuration.getPassword());

        timeoutSpinner.setIntValue((int) (configuration.getConnectionTimeout() / 60000L));
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostField.getSelectedItem().toString().trim().length() > 0, hostField, strings[16]);
            ComponentVerifier.notEmpty(passwordField, strings[15]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, strings[15]);
            return true;
        } catch (VerificationException ve) {
            new Notification(context, strings[14], ve.getMessage()).show();
            ve.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[7]).toString();
    }

    private void applyLabels() {
        hostLabel.setText(new StringResource(context, strings[13]).toString());
        portLabel.setText(new StringResource(context, strings[10]).toString());
        passwordLabel.setText(new StringResource(context, strings[12]).toString());
        confirmLabel.setText(new StringResource(context, strings[9]).toString());
        timeoutLabel.setText(new StringResource(context, strings[11]).toString());
        checkBox.setText(new StringResource(context, strings[8]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout(strings[4], strings[3], strings[2]));
        add(hostLabel);
        add(hostField, strings[0]);
        add(portLabel);
        add(portSpinner, strings[1]);
        add(passwordLabel);
        add(passwordField, strings[0]);
        add(confirmLabel);
        add(confirmField, strings[0]);
        add(timeoutLabel);
        add(timeoutSpinner, strings[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    public String[] listInterfaceAddresses() {
        boolean singlePass = SettingsFlags.singlePass;
        try {
            NetworkInterfaceInfo[] interfaceInfos = Registry.getServerParameters().getInterfaces();
            Set use = new TreeSet();
            use.add(strings[5]);
            for (int i = 0; i < interfaceInfos.length; i++) {
                use.addAll(Arrays.asList(interfaceInfos[i].getAddresses()));
                if (singlePass) {
                    break;
                }
            }
            return (String[]) use.toArray(new String[use.size()]);
        } catch (Throwable e) {
            return new String[]{strings[6]};
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 108;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int __i = 0, __ilen = chars.length; __i < __ilen; __i++) {
            chars[__i] ^= new char[]{'E', 'R', 'O', 'L', 'l'}[__i % 5];
        }
        return new String(chars).intern();
    }

}
