package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class ConnectionSettingsDialog$ConnectionSettingsPanel extends JPanel implements ConnectionSettingsDialog$ConnectionSettingsView {

    private final Resources resources;
    private final JTextField hostField;
    private final PortSpinner portField;
    private final JPasswordField passwordField;

    public ConnectionSettingsDialog$ConnectionSettingsPanel(Resources resources, String host, int port, String password) {
        boolean flowFlag = ConnectionSettingsDialog.flowFlag;
        this.resources = resources;
        hostField = new JTextField(15);
        hostField.setText(host);
        portField = new PortSpinner(1, 65535);
        portField.setIntValue(port);
        passwordField = new JPasswordField(15);
        passwordField.setText(password);
        setLayout(new MigLayout(labels[6], labels[7]));
        add(new MarkedLabel(resources.getString(labels[4])));
        add(hostField);
        add(new JLabel(resources.getString(labels[5])));
        add(portField);
        add(new MarkedLabel(resources.getString(labels[8])));
        add(passwordField);
        if (AbstractEvent.eventFlag) {
            ConnectionSettingsDialog.flowFlag = !flowFlag;
        }
    }

    public String getHost() {
        return hostField.getText().trim();
    }

    public int getPort() {
        return portField.getIntValue();
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public boolean isValidInput() {
        if (!StringTools.isValidString(getHost())) {
            displayBadHostError();
            return false;
        }
        if (getPassword() == null || getPassword().length == 0) {
            displayBadPasswordError();
            return false;
        }
        return true;
    }

    private void displayBadHostError() {
        displayError(resources.getString(labels[0]), resources.getString(labels[1]));
        hostField.requestFocusInWindow();
    }

    private void displayBadPasswordError() {
        displayError(resources.getString(labels[2]), resources.getString(labels[3]));
        passwordField.requestFocusInWindow();
    }

    private void displayError(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] labels = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] copy = chars;
        int i = 0, n = copy.length;
        while (i < n) {
            char c = copy[i];
            switch (i++ % 5) {
                case 0:
                    c ^= 0x5c;
                    break;
                case 1:
                    c ^= 0x5f;
                    break;
                case 2:
                    c ^= 0x30;
                    break;
                case 3:
                    c ^= 0x58;
                    break;
                default:
                    c ^= 0x34;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }

}
