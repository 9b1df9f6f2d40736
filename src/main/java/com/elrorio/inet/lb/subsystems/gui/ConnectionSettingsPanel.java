package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.RuntimeRegistry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.BusyDialog;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.windows.MessageDialog;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConnectionSettingsPanel {
    private static final long MILLIS_PER_SECOND = 1000L;

    private final Resources resources;
    private final JLabel hostLabel;
    private final JComboBox hostBox;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel noteLabel;
    private final JPanel panel;
    private final LongTaskView connectView;
    private final LongTaskView verifyView;
    private final LongTaskView resetView;

    private static final String[] encodedStrings = {
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble("")),
            unscramble(scramble("")), unscramble(scramble("")), unscramble(scramble(""))
    };

    public ConnectionSettingsPanel() {
        int counter = AdministratorPanel2.counter;
        resources = new Resources(encodedStrings[6]);
        hostLabel = new JLabel();
        hostBox = new JComboBox();
        hostBox.setEditable(true);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(10080);
        timeoutLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 600L);
        timeoutSpinner.setIntValue(30);
        noteLabel = new JLabel();
        panel = new JPanel();
        connectView = new BusyDialog(RuntimeRegistry.getMainFrame());
        verifyView = new BusyDialog(RuntimeRegistry.getMainFrame());
        resetView = new BusyDialog(RuntimeRegistry.getMainFrame());
        initialize();
        if (Message.enabled) {
            counter++;
            AdministratorPanel2.counter = counter;
        }
    }

    public void setLifecycle(Lifecycle lifecycle) {
        Assert.notNull(lifecycle);
    }

    public JComponent getPanel() {
        return panel;
    }

    public void setHosts(String[] hosts) {
        int counter = AdministratorPanel2.counter;
        hostBox.removeAllItems();
        for (String host : hosts) {
            hostBox.addItem(host);
            if (counter != 0) {
                return;
            }
        }
    }

    public String getHost() {
        return hostBox.getSelectedItem().toString();
    }

    public void setHost(String value) {
        hostBox.setSelectedItem(value);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int value) {
        portSpinner.setIntValue(value);
    }

    public long getTimeoutMillis() {
        return timeoutSpinner.getLongValue() * MILLIS_PER_SECOND;
    }

    public void setTimeoutMillis(long value) {
        timeoutSpinner.setLongValue(value / MILLIS_PER_SECOND);
    }

    public LongTaskView getConnectView() {
        return connectView;
    }

    public LongTaskView getVerifyView() {
        return verifyView;
    }

    public LongTaskView getResetView() {
        return resetView;
    }

    public void showHostError() {
        MessageDialog.showError(panel, resources.getString(encodedStrings[4]), resources.getString(encodedStrings[5]));
        hostBox.requestFocus();
    }

    private void initialize() {
        buildLayout();
        applyTexts();
    }

    private void buildLayout() {
        panel.setLayout(new MigLayout(encodedStrings[11], encodedStrings[7], encodedStrings[9]));
        panel.add(hostLabel);
        panel.add(hostBox, encodedStrings[10]);
        panel.add(portLabel);
        panel.add(portSpinner, encodedStrings[10]);
        panel.add(timeoutLabel);
        panel.add(timeoutSpinner, encodedStrings[8]);
        panel.add(noteLabel, encodedStrings[10]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void applyTexts() {
        hostLabel.setText(resources.getString(encodedStrings[3]));
        portLabel.setText(resources.getString(encodedStrings[0]));
        timeoutLabel.setText(resources.getString(encodedStrings[2]));
        noteLabel.setText(resources.getString(encodedStrings[1]));
    }

    private static char[] scramble(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 49);
        }
        return result;
    }

    // XORs each character with a key chosen by its position
    private static String unscramble(char[] value) {
        int len = value.length;
        for (int i = 0; i < len; i++) {
            value[i] = (char) (value[i] ^ (i % 5 == 0 ? 7 : (i % 5 == 1 ? 39 : (i % 5 == 2 ? 48 : (i % 5 == 3 ? 81 : 49)))));
        }
        return new String(value).intern();
    }
}
