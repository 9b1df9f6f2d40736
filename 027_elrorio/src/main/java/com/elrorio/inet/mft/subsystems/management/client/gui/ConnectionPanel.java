package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;

import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class ConnectionPanel extends JPanel implements ConnectionView
{
    private static final long TIMEOUT_FACTOR = 60 * 1000L;
    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + strings[25]);

    private final JLabel nameLabel = new MarkedLabel();
    private final JTextField nameField = new JTextField();
    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostBox = new JComboBox();
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel ;
    private final JPasswordField passwordField ;
    private final JLabel confirmPasswordLabel ;
    private final JPasswordField confirmPasswordField;

    private final JLabel timeoutLabel ;
    private final JLabel timeoutUnitLabel ;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox debugBox ;

    {
        hostBox.setEditable(true);
        portLabel = new JLabel();
        portSpinner = new PortSpinner(1, 65535);
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        timeoutLabel = new JLabel();
        timeoutUnitLabel = new JLabel();
        timeoutSpinner = new IntegerSpinner(1L, 60L, 1L);
        debugBox = new JCheckBox();
    }

    ConnectionPanel(ItemPresenter<ConnectionView> presenter)
    {
        init();
        presenter.init(this);
    }

    @Override
    public String getName()
    {
        return nameField.getText();
    }

    @Override
    public void setName(String name)
    {
        nameField.setText(name);
        nameField.setEditable(false);
    }

    public String getHost()
    {
        return (String) hostBox.getSelectedItem();
    }

    public void setHost(String hostname)
    {
        hostBox.setSelectedItem(hostname);
    }

    public void setHostInitialValues(Set<String> hosts)
    {
        hostBox.setModel(new DefaultComboBoxModel((String[]) hosts.toArray(new String[hosts.size()])));
    }

    public int getPort()
    {
        return portSpinner.getIntValue();
    }

    public void setPort(int port)
    {
        portSpinner.setIntValue(port);
    }

    public long getTimeout()
    {
        return (long) timeoutSpinner.getIntValue() * TIMEOUT_FACTOR;
    }

    public void setTimeout(long timeout)
    {
        timeoutSpinner.setIntValue((int) (timeout / TIMEOUT_FACTOR));
    }

    public char[] getPassword()
    {
        return passwordField.getPassword();
    }

    public void setPassword(char[] password)
    {
        passwordField.setText(new String(password));
        confirmPasswordField.setText(new String(password));
    }

    public char[] getConfirmPassword()
    {
        return confirmPasswordField.getPassword();
    }

    public boolean isDebug()
    {
        return debugBox.isSelected();
    }

    public void setDebug(boolean debug)
    {
        debugBox.setSelected(debug);
    }

    public void displayBadNameError()
    {
        displayError(resources.getString(strings[24]),
                resources.getString(strings[23]));
        nameField.requestFocusInWindow();
    }

    public void displayBadHostError()
    {
        displayError(resources.getString(strings[9]),
                resources.getString(strings[10]));
        hostBox.requestFocusInWindow();
    }

    public void displayBadPasswordError()
    {
        displayError(resources.getString(strings[21]),
                resources.getString(strings[22]));
        passwordField.requestFocusInWindow();
    }

    public void displayAlreadyContainsError(Object connectionId)
    {
        displayError(resources.getString(strings[20]),
                resources.getString(strings[19], connectionId));
        nameField.requestFocusInWindow();
    }

    private void displayError(String title, String message)
    {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
        requestFocusInWindow();
    }

    private void init()
    {
        setLayout(new MigLayout(strings[1], strings[6]));

        add(nameLabel);
        add(nameField, strings[4]);
        add(hostLabel);
        add(hostBox, strings[7]);
        add(portLabel);
        add(portSpinner, strings[3]);
        add(passwordLabel);
        add(passwordField, strings[2]);
        add(confirmPasswordLabel);
        add(confirmPasswordField, strings[8]);
        add(timeoutLabel);
        add(timeoutSpinner, strings[0]);
        add(timeoutUnitLabel);
        add(debugBox, strings[5]);

        initI18n();
    }

    private void initI18n()
    {
        nameLabel.setText(resources.getString(strings[18]));
        hostLabel.setText(resources.getString(strings[15]));
        portLabel.setText(resources.getString(strings[12]));
        passwordLabel.setText(resources.getString(strings[11]));
        confirmPasswordLabel.setText(resources.getString(strings[14]));
        timeoutLabel.setText(resources.getString(strings[17]));
        timeoutUnitLabel.setText(resources.getString(strings[13]));
        debugBox.setText(resources.getString(strings[16]));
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
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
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
        chars = chars.length < 2 ? xor(chars, 0, 70) : chars;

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
            temporary[i] = (char) (temporary[i] ^ ((i % 5) == 0 ? 104 : ((i % 5) == 1 ? 15 : ((i % 5) == 2 ? 34 : ((i % 5) == 3 ? 80 : 70)))));

            i++;
        }

        return new String(temporary).intern();
    }
}
