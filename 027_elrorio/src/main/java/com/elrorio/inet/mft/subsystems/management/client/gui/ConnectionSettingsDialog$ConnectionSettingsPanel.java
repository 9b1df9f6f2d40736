package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class ConnectionSettingsDialog$ConnectionSettingsPanel extends JPanel implements ConnectionSettingsDialog$ConnectionSettingsView
{
    private final Resources resources;
    private final JTextField hostField;
    private final PortSpinner portField;
    private final JPasswordField passwordField;

    public ConnectionSettingsDialog$ConnectionSettingsPanel(Resources resources, String hosts, int ports, String password)
    {
        this.resources = resources;
        hostField = new JTextField(15);
        hostField.setText(hosts);
        portField = new PortSpinner(1, 65535);
        portField.setIntValue(ports);
        passwordField = new JPasswordField(15);
        passwordField.setText(password);

        setLayout(new MigLayout(strings[6], strings[3]));

        add(new MarkedLabel(resources.getString(strings[5])));
        add(hostField);
        add(new JLabel(resources.getString(strings[2])));
        add(portField);
        add(new MarkedLabel(resources.getString(strings[4])));
        add(passwordField);
    }

    public String getHost()
    {
        return hostField.getText().trim();
    }

    public int getPort()
    {
        return portField.getIntValue();
    }

    public char[] getPassword()
    {
        return passwordField.getPassword();
    }

    public boolean isValidInput()
    {
        if (!StringTools.isValidString(getHost())) {
            displayBadHostError();
            return false;
        }
        if (getPassword() == null || getPassword().length == 0)
        {
            displayBadPasswordError();
            return false;
        }

        return true;
    }

    private void displayBadHostError()
    {
        displayError(resources.getString(strings[0]),
                resources.getString(strings[1]));
        hostField.requestFocusInWindow();
    }

    private void displayBadPasswordError()
    {
        displayError(resources.getString(strings[7]),
                resources.getString(strings[8]));
        passwordField.requestFocusInWindow();
    }

    private void displayError(String title, String message)
    {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] strings = {
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars(""))
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        chars = chars.length < 2 ? xor(chars, 0, 32) : chars;

        return chars;
    }

    private static char[] xor(char[] chars, int index, int xorNum) {
        chars[index] = (char) (chars[index] ^ xorNum);

        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {
        char[] temporary = chars;

        int i = 0;
        int k;
        while (((k = chars.length) > i))
        {
            temporary[i] = (char) (temporary[i] ^ ((i % 5) == 0 ? 105 : ((i % 5) == 1 ? 24 : ((i % 5) == 2 ? 65 : ((i % 5) == 3 ? 12 : 32)))));

            i++;
        }

        return new String(temporary).intern();
    }
}
