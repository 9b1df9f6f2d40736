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

class ConnectionSettingsDialog$InitialSettingsPanel extends JPanel implements ConnectionSettingsDialog$InitialSettingsView
{
    private JComboBox connectionsBox;
    private JPasswordField passwordField;

    private ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection<ManagerConnection> connections, boolean requirePassword)
    {
        setLayout(new MigLayout(strings[3], strings[2]));

        if (connections != null && !connections.isEmpty())
        {
            connectionsBox = new JComboBox(new Vector(connections));
            connectionsBox.setRenderer(new ConnectionSettingsDialog$ManagerConnectionRenderer(null));

            add(new JLabel(resources.getString(strings[1])));
            add(connectionsBox);
        }
        if (requirePassword)
        {
            passwordField = new JPasswordField(15);

            add(new JLabel(resources.getString((strings[0]))));
            add(passwordField);
        }
    }

    public char[] getPassword()
    {
        return passwordField != null ? passwordField.getPassword() : null;
    }

    public ManagerConnection getConnection()
    {
        return connectionsBox != null ? (ManagerConnection) connectionsBox.getSelectedItem() : null;
    }

    ConnectionSettingsDialog$InitialSettingsPanel(Resources resources, Collection connections, boolean requirePassword,
            ConnectionSettingsDialog$1 marker)
    {
        this(resources, connections, requirePassword);
    }

    private static final String[] strings = {
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars("")),
                decrypt(xorChars(""))
    };

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        chars = chars.length < 2 ? xor(chars, 0, 83) : chars;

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
            temporary[i] = (char) (temporary[i] ^ ((i % 5) == 0 ? 63 : ((i % 5) == 1 ? 76 : ((i % 5) == 2 ? 55 : ((i % 5) == 3 ? 14 : 83)))));

            i++;
        }

        return new String(temporary).intern();
    }
}
