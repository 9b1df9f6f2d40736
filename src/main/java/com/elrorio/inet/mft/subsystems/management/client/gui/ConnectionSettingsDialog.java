package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;
import com.elrorio.util.StringTools;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;

import java.awt.Component;
import java.awt.Frame;
import java.util.Collection;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConnectionSettingsDialog {

    public interface InitialSettingsView {

        char[] getPassword();
        ManagerConnection getConnection();

    }

    private static class InitialSettingsPanel extends JPanel implements InitialSettingsView {

        private JComboBox connectionsBox;
        private JPasswordField passwordField;

        private static final String[] captions = {
                        unmask(toMaskedChars("")),
                        unmask(toMaskedChars("")),
                        unmask(toMaskedChars("")),
                        unmask(toMaskedChars(""))
        };

        private InitialSettingsPanel(Resources resources, Collection<ManagerConnection> connections, boolean requirePassword) {

            setLayout(new MigLayout(captions[3], captions[0]));

            if (null != connections && !connections.isEmpty()) {
                connectionsBox = new JComboBox(new Vector<ManagerConnection>(connections));
                connectionsBox.setRenderer(new ManagerConnectionRenderer());
                add(new JLabel(resources.getString(captions[1])));
                add(connectionsBox);
            }

            if (requirePassword) {
                passwordField = new JPasswordField(15);
                add(new JLabel(resources.getString(captions[2])));
                add(passwordField);
            }
        }

        public char[] getPassword() {
            return (null != passwordField) ? passwordField.getPassword() : null;

        }

        public ManagerConnection getConnection() {
            return (null != connectionsBox) ? (ManagerConnection) connectionsBox.getSelectedItem() : null;
        }

        private static char [] toMaskedChars(String text) {
        char[] buf = text.toCharArray();
        if ( buf.length < 2 )
            buf[0] ^= '\013';
        return buf;
    }

        private static String unmask(char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            int m;
            switch (i % 5) {
                case 0: m = '?'; break;
                case 1: m = ' '; break;
                case 2: m = 'l'; break;
                case 3: m = 'P'; break;
                default: m = '\013'; break;
            }
            buf[i] ^= m;
        }
        return new String(buf).intern();
    }
}

    public static InitialSettingsView showInitialSettingDialog(Collection<ManagerConnection> connections,
                                                               boolean requirePassword) {

        Resources resources = new Resources(ConnectionSettingsDialog.class.getName() + titles[1]);
        InitialSettingsPanel settingsPanel = new InitialSettingsPanel(resources, connections, requirePassword);
        InputFormDialog dialog = new InputFormDialog((Frame) null, settingsPanel);

        if (!requirePassword || ((null != connections) && !connections.isEmpty())) {
            dialog.setTitle(resources.getString(titles[0]));
        } else
            dialog.setTitle(resources.getString(titles[2]));

        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : settingsPanel;
    }

    public interface ConnectionSettingsView {

        String getHost();

        int getPort();

        char[] getPassword();

    }

    private static class ConnectionSettingsPanel extends JPanel implements ConnectionSettingsView {

        private final Resources resources;
        private final JTextField hostField;
        private final PortSpinner portField;
        private final JPasswordField passwordField;

        private static final String[] captions = {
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

        public ConnectionSettingsPanel(Resources resources, String host, int port, String secret) {

            this.resources = resources;

            hostField = new JTextField(15);
            hostField.setText(host);

            portField = new PortSpinner(1, 65535);
            portField.setIntValue(port);

            passwordField = new JPasswordField(15);
            passwordField.setText(secret);

            setLayout(new MigLayout(captions[5], captions[4]));
            add(new MarkedLabel(resources.getString(captions[2])));
            add(hostField);
            add(new JLabel(resources.getString(captions[6])));
            add(portField);
            add(new MarkedLabel(resources.getString(captions[3])));
            add(passwordField);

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
            if (null == getPassword() || 0 == getPassword().length) {
                displayBadPasswordError();
                return false;
            }
            return true;
        }

        private void displayBadHostError() {
            displayError(resources.getString(captions[7]), resources.getString(captions[8]));
            hostField.requestFocusInWindow();
        }

        private void displayBadPasswordError() {
            displayError(resources.getString(captions[1]), resources.getString(captions[0]));
            passwordField.requestFocusInWindow();
        }

        private void displayError(String title, String message) {
            JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
        }

    private static char [] toMaskedChars(String text) {
        char[] buf = text.toCharArray();
        if ( buf.length < 2 )
            buf[0] ^= '%';
        return buf;
    }

    private static String unmask(char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            int m;
            switch (i % 5) {
                case 0: m = 'Z'; break;
                case 1: m = '\036'; break;
                case 2: m = '\f'; break;
                case 3: m = '\027'; break;
                default: m = '%'; break;
            }
            buf[i] ^= m;
        }
        return new String(buf).intern();
    }
}

    public static ConnectionSettingsView showConnectionSettingDialog(String host, int port, String secret) {

        Resources resources = new Resources(ConnectionSettingsDialog.class.getName() + titles[1]);
        ConnectionSettingsPanel settingsPanel = new ConnectionSettingsPanel(resources, host, port, secret);
        InputFormDialog dialog = new InputFormDialog<ConnectionSettingsPanel>((Frame) null, settingsPanel) {
            @Override
            protected boolean isValidInput(ConnectionSettingsPanel form) {
                return form.isValidInput();

            }
        };
        dialog.setTitle(resources.getString(titles[0]));
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : settingsPanel;


    }

    private static class ManagerConnectionRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel component = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            component.setText(((ManagerConnection)value).getName());
            return component;
        }
    }

    private static final String[] titles = {
                    unmask(toMaskedChars("")),
                    unmask(toMaskedChars("")),
                    unmask(toMaskedChars(""))
    };

    private static char [] toMaskedChars(String text) {
        char[] buf = text.toCharArray();
        if ( buf.length < 2 )
            buf[0] ^= '_';
        return buf;
    }

    private static String unmask(char[] buf) {
        for (int i = 0, len = buf.length; i < len; i++) {
            int m;
            switch (i % 5) {
                case 0: m = 'Y'; break;
                case 1: m = '\b'; break;
                case 2: m = '>'; break;
                case 3: m = '\031'; break;
                default: m = '_'; break;
            }
            buf[i] ^= m;
        }
        return new String(buf).intern();
    }
}
