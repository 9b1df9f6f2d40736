package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.filetransfer.Registry;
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

class ConnectionPanel extends JPanel implements ConnectionView {

    private static final long TIMEOUT_FACTOR = 60000;                   // ms per min

    private final Resources resources = new Resources(ManagerSettingsPanel.class.getName() + texts[25]);

    private final JLabel nameLabel;
    private final JTextField nameField;
    private final JLabel hostLabel;
    private final JComboBox hostBox;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel timeoutLabel;
    private final JLabel timeoutUnitLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JCheckBox debugBox;

    private static final String[] texts = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

    ConnectionPanel(ItemPresenter<ConnectionView> presenter) {
        nameLabel = new MarkedLabel();
        nameField = new JTextField();
        hostLabel = new MarkedLabel();
        hostBox = new JComboBox();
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
        init();
        presenter.init(this);
    }

    public String getName() {
        return nameField.getText();
    }

    public void setName(String name) {
        nameField.setText(name);
        nameField.setEditable(false);
    }

    public String getHost() {
        return (String) hostBox.getSelectedItem();
    }

    public void setHost(String host) {
        hostBox.setSelectedItem(host);
    }

    public void setHostInitialValues(Set<String> hosts) {
        hostBox.setModel(new DefaultComboBoxModel(hosts.toArray(new String[hosts.size()])));
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public long getTimeout() {
        return timeoutSpinner.getIntValue() * TIMEOUT_FACTOR;
    }

    public void setTimeout(long timeout) {
        timeoutSpinner.setIntValue((int) (timeout / TIMEOUT_FACTOR));
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public void setPassword(char[] password) {
        passwordField.setText(new String(password));
        confirmPasswordField.setText(new String(password));
    }

    public char[] getConfirmPassword() {
        return confirmPasswordField.getPassword();
    }

    public boolean isDebug() {
        return debugBox.isSelected();
    }

    public void setDebug(boolean debug) {
        debugBox.setSelected(debug);
    }

    public void displayBadNameError() {
        displayError(resources.getString(texts[4]), resources.getString(texts[5]));
        nameField.requestFocusInWindow();
    }

    public void displayBadHostError() {
        displayError(resources.getString(texts[1]), resources.getString(texts[0]));
        hostBox.requestFocusInWindow();
    }

    public void displayBadPasswordError() {
        displayError(resources.getString(texts[6]), resources.getString(texts[7]));
        passwordField.requestFocusInWindow();
    }

    public void displayAlreadyContainsError(Object item) {
        displayError(resources.getString(texts[2]), resources.getString(texts[3], item));
        nameField.requestFocusInWindow();
    }

    private void displayError(String title, String message) {
        JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
        requestFocusInWindow();
    }

    private void init() {
        initPanel();
        initI18n();
        initListeners();
    }

    private void initListeners() {
        Registry.getClipboardMenuController().bind(nameField);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void initPanel() {
        setLayout(new MigLayout(texts[17], texts[23]));
        add(nameLabel);
        add(nameField, texts[19]);
        add(hostLabel);
        add(hostBox, texts[18]);
        add(portLabel);
        add(portSpinner, texts[22]);
        add(passwordLabel);
        add(passwordField, texts[20]);
        add(confirmPasswordLabel);
        add(confirmPasswordField, texts[24]);
        add(timeoutLabel);
        add(timeoutSpinner, texts[16]);
        add(timeoutUnitLabel);
        add(debugBox, texts[21]);
    }

    private void initI18n() {
        nameLabel.setText(resources.getString(texts[8]));
        hostLabel.setText(resources.getString(texts[13]));
        portLabel.setText(resources.getString(texts[12]));
        passwordLabel.setText(resources.getString(texts[15]));
        confirmPasswordLabel.setText(resources.getString(texts[9]));
        timeoutLabel.setText(resources.getString(texts[11]));
        timeoutUnitLabel.setText(resources.getString(texts[14]));
        debugBox.setText(resources.getString(texts[10]));
    }

    private static char [] toMaskedChars(String text) {
        char[] buf = text.toCharArray();
        if ( buf.length < 2 )
            buf[0] ^= '?';
        return buf;
    }

    private static String unmask(char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            int m;
            switch (i % 5) {
                case 0: m = 'm'; break;
                case 1: m = '\003'; break;
                case 2: m = '\002'; break;
                case 3: m = '\f'; break;
                default: m = '?'; break;
            }
            buf[i] ^= m;
        }
        return new String(buf).intern();
    }
}
