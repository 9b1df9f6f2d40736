package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.awt.Frame;
import java.util.Collection;

public class ConnectionSettingsDialog {

    public static boolean flowFlag;

    public static ConnectionSettingsDialog$InitialSettingsView showInitialSettingDialog(Collection<ManagerConnection> connections, boolean askForPassword) {
        Resources res = new Resources(ConnectionSettingsDialog.class.getName() + labels[2]);
        ConnectionSettingsDialog$InitialSettingsPanel initialSettingsPanel = new ConnectionSettingsDialog$InitialSettingsPanel(
                res, connections, askForPassword, null);
        InputFormDialog<ConnectionSettingsDialog$InitialSettingsPanel> dialog = new InputFormDialog<ConnectionSettingsDialog$InitialSettingsPanel>(
                (Frame) null, initialSettingsPanel);
        if (!askForPassword || (connections != null && !connections.isEmpty())) {
            dialog.setTitle(res.getString(labels[1]));
        } else {
            dialog.setTitle(res.getString(labels[0]));
            if (flowFlag) {
                dialog.setTitle(res.getString(labels[1]));
            }
        }
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : initialSettingsPanel;
    }

    public static ConnectionSettingsDialog$ConnectionSettingsView showConnectionSettingDialog(String host, int port, String password) {
        Resources res = new Resources(ConnectionSettingsDialog.class.getName() + labels[2]);
        ConnectionSettingsDialog$ConnectionSettingsPanel connectionSettingsPanel = new ConnectionSettingsDialog$ConnectionSettingsPanel(
                res, host, port, password);
        InputFormDialog dialog = new ConnectionSettingsDialog$1((Frame) null, connectionSettingsPanel);
        dialog.setTitle(res.getString(labels[1]));
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCancelled() ? null : connectionSettingsPanel;
    }

    private static final String[] labels = new String[]{decodeString(encodeChars("")),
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
                    c ^= 0x35;
                    break;
                case 1:
                    c ^= 0x48;
                    break;
                case 2:
                    c ^= 0x26;
                    break;
                case 3:
                    c ^= 0x75;
                    break;
                default:
                    c ^= 0x7b;
            }
            copy[i - 1] = c;
        }
        return new String(copy).intern();
    }
}
