package com.elrorio.inet.mft.subsystems.management.client.gui;

import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Resources;

import java.awt.Frame;
import java.util.Collection;

public class ConnectionSettingsDialog
{
    private static final String[] strings = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    public static ConnectionSettingsDialog$InitialSettingsView showInitialSettingDialog(Collection<ManagerConnection> connections, boolean requestPassword)
    {
        Resources resources = new Resources(ConnectionSettingsDialog.class.getName() + strings[2]);
        ConnectionSettingsDialog$InitialSettingsPanel view =
                new ConnectionSettingsDialog$InitialSettingsPanel(resources, connections, requestPassword, null);
        InputFormDialog dialog = new InputFormDialog((Frame) null, view);

        if (requestPassword && (connections == null || connections.isEmpty())) {
            dialog.setTitle(resources.getString(strings[0]));
        } else {
            dialog.setTitle(resources.getString(strings[1]));
        }

        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCancelled() ? null : view;
    }

    public static ConnectionSettingsDialog$ConnectionSettingsView showConnectionSettingDialog(String hosts, int ports, String password)
    {
        Resources resources = new Resources(ConnectionSettingsDialog.class.getName() + strings[2]);
        ConnectionSettingsDialog$ConnectionSettingsPanel view =
                new ConnectionSettingsDialog$ConnectionSettingsPanel(resources, hosts, ports, password);
        InputFormDialog dialog = new ConnectionSettingsDialog$1((Frame) null, view);

        dialog.setTitle(resources.getString(strings[1]));
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCancelled() ? null : view;
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        chars = chars.length < 2 ? xor(chars, 0, 100) : chars;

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
            temporary[i] = (char) (temporary[i] ^ ((i % 5) == 0 ? 108 : ((i % 5) == 1 ? 121 : ((i % 5) == 2 ? 1 : ((i % 5) == 3 ? 23 : 100)))));

            i++;
        }

        return new String(temporary).intern();
    }
}
