package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.util.Collection;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

class ConnectionSettingsDialog$InitialSettingsPanel extends JPanel implements ConnectionSettingsDialog$InitialSettingsView {

    private JComboBox connectionsBox;
    private JPasswordField passwordField;

    private ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection<ManagerConnection> settingsList, boolean askForPassword) {
        setLayout(new MigLayout(labels[0], labels[2]));

        if (settingsList != null && !settingsList.isEmpty()) {
            connectionsBox = new JComboBox(new Vector<ManagerConnection>(settingsList));
            connectionsBox.setRenderer(new ConnectionSettingsDialog$ManagerConnectionRenderer(null));
            add(new JLabel(resources.getString(labels[1])));
            add(connectionsBox);
        }

        if (askForPassword) {
            passwordField = new JPasswordField(15);
            add(new JLabel(resources.getString(labels[3])));
            add(passwordField);
        }
    }

    public char[] getPassword() {
        return passwordField != null ? passwordField.getPassword() : null;
    }

    public ManagerConnection getConnection() {
        return connectionsBox != null ? (ManagerConnection) connectionsBox.getSelectedItem() : null;
    }

    // Package-level entry point used by ConnectionSettingsDialog; the last argument is only a marker.
    ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection settingsList, boolean askForPassword,
            ConnectionSettingsDialog$1 accessTag) {
        this(resources, settingsList, askForPassword);
    }

    private static final String[] labels = new String[]{decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    private static char[] encodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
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
                    c ^= 0x64;
                    break;
                case 1:
                    c ^= 0x06;
                    break;
                case 2:
                    c ^= 0x7c;
                    break;
                case 3:
                    c ^= 0x67;
                    break;
                default:
                    c ^= 0x7b;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }
}
