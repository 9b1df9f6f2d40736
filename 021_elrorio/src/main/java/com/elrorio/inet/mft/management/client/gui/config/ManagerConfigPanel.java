package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

class ManagerConfigPanel extends ContextPanel implements Verifiable {

    private final boolean showOptionCheckBox;

    private final JLabel hostLabel;
    private final JComboBox hostComboBox;

    private final JLabel portLabel;
    private final PortSpinner portSpinner;

    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;

    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;

    private final JCheckBox optionCheckBox;
    private final JCheckBox debugCheckBox;

    private static final String[] resourceKeys = {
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
            decode(toChars(""))
    };

    public ManagerConfigPanel(EventContext context, boolean showOptionCheckBox) {
        super(context);
        this.showOptionCheckBox = showOptionCheckBox;

        this.hostLabel = new MarkedLabel();
        this.hostComboBox = new JComboBox<>(getHostAddresses());
        this.hostComboBox.setEditable(true);

        this.portLabel = new JLabel();
        this.portSpinner = new PortSpinner(1, 65535);

        this.passwordLabel = new MarkedLabel();
        this.passwordField = new JPasswordField();

        this.confirmPasswordLabel = new MarkedLabel();
        this.confirmPasswordField = new JPasswordField();

        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 2L);

        this.optionCheckBox = new JCheckBox();
        this.debugCheckBox = new JCheckBox();

        setLabelTexts();
        initLayout();
    }

    public ManagerConfiguration getConfiguration() {
        return new ManagerConfiguration(
                hostComboBox.getSelectedItem().toString(),
                portSpinner.getIntValue(),
                new String(passwordField.getPassword()),
                timeoutSpinner.getIntValue() * ((long) (1000 * 60)),
                debugCheckBox.isSelected());
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        if (configuration == null) return;

        hostComboBox.setSelectedItem(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());

        passwordField.setText(configuration.getPassword());
        confirmPasswordField.setText(configuration.getPassword());

        timeoutSpinner.setIntValue((int) (configuration.getConnectionTimeout() / (1000 * 60)));
        debugCheckBox.setSelected(configuration.getDebug());
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    public void setOptionSelected(boolean selected) {
        if (showOptionCheckBox) optionCheckBox.setSelected(selected);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostComboBox.getSelectedItem().toString().trim().length() > 0, hostComboBox, resourceKeys[2]);
            ComponentVerifier.notEmpty(passwordField, resourceKeys[0]);
            ComponentVerifier.isTrue(
                    Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField,
                    resourceKeys[0]
            );
            return true;
        } catch (VerificationException e) {
            new Notification(context, resourceKeys[1], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    private void setLabelTexts() {
        hostLabel.setText(new StringResource(context, resourceKeys[16]).toString());
        portLabel.setText(new StringResource(context, resourceKeys[15]).toString());
        passwordLabel.setText(new StringResource(context, resourceKeys[14]).toString());
        confirmPasswordLabel.setText(new StringResource(context, resourceKeys[11]).toString());
        timeoutLabel.setText(new StringResource(context, resourceKeys[13]).toString());
        optionCheckBox.setText(new StringResource(context, resourceKeys[12]).toString());
        debugCheckBox.setText(new StringResource(context, resourceKeys[17]).toString());
    }

    private void initLayout() {
        setLayout(new MigLayout("", resourceKeys[7], resourceKeys[5]));

        add(hostLabel);
        add(hostComboBox, resourceKeys[8]);

        add(portLabel);
        add(portSpinner, resourceKeys[9]);

        add(passwordLabel);
        add(passwordField, resourceKeys[8]);

        add(confirmPasswordLabel);
        add(confirmPasswordField, resourceKeys[8]);

        if (showOptionCheckBox) add(optionCheckBox, resourceKeys[10]);

        add(timeoutLabel);
        add(timeoutSpinner, resourceKeys[9]);

        add(debugCheckBox, resourceKeys[6]);
    }

    public String[] getHostAddresses() {
        boolean singleIteration = DebugFlags.singleIteration;
        try {
            NetworkInterfaceInfo[] interfaces = ServerConfiguration.load(context).getInterfaces();
            Set set = new TreeSet();
            set.add(resourceKeys[3]);
            int i = 0;
            while (i < interfaces.length) {
                set.addAll(Arrays.asList(interfaces[i].getAddresses()));
                i++;
                if (singleIteration) break;
            }
            return (String[]) (String[]) set.toArray(new String[set.size()]);
        } catch (Throwable e) {
            return new String[]{resourceKeys[4]};
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // XOR-decodes a string constant with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 1;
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
