package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LdapMessageDialog {

    private final Component parent;
    private final Localizer messages;

    public LdapMessageDialog(Component parent) {
        this.parent = parent;
        messages = new Localizer(STRINGS[2]);
    }

    public void showSuccess(AuthenticationTestListener connectionTester) {
        JOptionPane.showMessageDialog(parent, messages.getString(STRINGS[3]), messages.getString(STRINGS[0]), JOptionPane.ERROR_MESSAGE);
        connectionTester.notifyChanged();
    }

    public void showAuthFailure(AuthenticationTestListener connectionTester) {
        JOptionPane.showMessageDialog(parent, messages.getString(STRINGS[4]), messages.getString(STRINGS[0]), JOptionPane.ERROR_MESSAGE);
        connectionTester.notifyChanged();
    }

    public void showConnectionError(AuthenticationTestListener connectionTester) {
        JOptionPane.showMessageDialog(parent, messages.getString(STRINGS[1]), messages.getString(STRINGS[0]),
            JOptionPane.ERROR_MESSAGE);
        connectionTester.notifyChanged();
    }

    public void showWarning(AuthenticationTestListener connectionTester) {
        JOptionPane.showMessageDialog(parent, messages.getString(STRINGS[6]), messages.getString(STRINGS[5]),
            JOptionPane.INFORMATION_MESSAGE);
        connectionTester.onHide();
    }

    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 51;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }
}
