package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.gui.ServerConfiguration;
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

class ManagerPanel extends ContextPanel implements Verifiable {

    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostCombo = new JComboBox(getHostAddresses());
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox optionCheckBox;
    private final JCheckBox debugCheckBox;

    public ManagerPanel(EventContext context) {
        super(context);

        hostCombo.setEditable(true);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        passwordLabel = new MarkedLabel();
        passwordField = new JPasswordField();
        confirmLabel = new MarkedLabel();
        confirmField = new JPasswordField();
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L, 2L);
        optionCheckBox = new JCheckBox();
        debugCheckBox = new JCheckBox();

        initLabels();
        layoutComponents();
    }

    public ManagerConfiguration getConfiguration() {
        return new ManagerConfiguration(
                hostCombo.getSelectedItem().toString(),
                portSpinner.getIntValue(),
                new String(passwordField.getPassword()),
                timeoutSpinner.getIntValue() * 60 * 1000L,
                debugCheckBox.isSelected()
        );
    }

    public void setConfiguration(ManagerConfiguration configuration) {
        if (configuration == null) {
            return;
        }
        hostCombo.setSelectedItem(configuration.getHost());
        portSpinner.setIntValue(configuration.getPort());
        passwordField.setText(configuration.getPassword());
        confirmField.setText(configuration.getPassword());
        timeoutSpinner.setIntValue((int) (configuration.getConnectionTimeout() / (60 * 1000)));
        debugCheckBox.setSelected(configuration.getDebug());
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostCombo.getSelectedItem().toString().trim().length() > 0, hostCombo, strings[3]);
            ComponentVerifier.notEmpty(passwordField, strings[2]);
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, strings[2]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[1], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void initLabels() {
        hostLabel.setText(new StringResource(context, strings[16]).toString());
        portLabel.setText(new StringResource(context, strings[13]).toString());
        passwordLabel.setText(new StringResource(context, strings[11]).toString());
        confirmLabel.setText(new StringResource(context, strings[17]).toString());
        timeoutLabel.setText(new StringResource(context, strings[15]).toString());
        optionCheckBox.setText(new StringResource(context, strings[14]).toString());
        debugCheckBox.setText(new StringResource(context, strings[12]).toString());
    }

    private void layoutComponents() {
        setLayout(new MigLayout("", strings[10], strings[6]));
        add(hostLabel);
        add(hostCombo, strings[9]);
        add(portLabel);
        add(portSpinner, strings[8]);
        add(passwordLabel);
        add(passwordField, strings[9]);
        add(confirmLabel);
        add(confirmField, strings[9]);
        add(timeoutLabel);
        add(timeoutSpinner, strings[8]);
        add(debugCheckBox, strings[7]);
    }

    public String[] getHostAddresses() {

        boolean flag = DebugFlags.singleIteration;
        try {
            NetworkInterfaceInfo[] adapters = ServerConfiguration.load(context).getInterfaces();

            Set set = new TreeSet();
            set.add(strings[4]);
            int i = 0;
            while (i < adapters.length) {
                set.addAll(Arrays.asList(adapters[i].getAddresses()));
                ++i;
                if (flag) {
                    break;
                }
            }

            return (String[]) set.toArray(new String[set.size()]);
        } catch (Throwable e) {
            return new String[]{strings[5]};
        }
    }

    private static final String[] strings;

    static {
        String[] strings_1 =
                {unscramble(toScrambledChars("")),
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
                 unscramble(toScrambledChars(""))};
        strings = strings_1;
    }

    private static final char[] toScrambledChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2)
            result[0] ^= 2;
        return result;
    }

    // XOR-decodes an entry of the string table with a five-value rolling key.
    private static final String unscramble(char[] buf) {
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 'B';
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = '(';
                    break;
                case 3:
                    key = ',';
                    break;
                default:
                    key = 2;
                    break;
            }
            int _tmp = i;
            buf[_tmp] = (char) (buf[_tmp] ^ key);
        }
        return new String(buf).intern();
    }

}
