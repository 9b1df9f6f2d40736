package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LdapQueryMessages {

    private final Component parent;
    private final Localizer resources;

    public LdapQueryMessages(Component parent) {
        this.parent = parent;
        resources = new Localizer($RESOURCES[8]);
    }

    public void showMissingHost(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[0]),
                resources.getString($RESOURCES[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void showMissingUserDN(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[2]),
                resources.getString($RESOURCES[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void showMissingBindDN(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[3]),
                resources.getString($RESOURCES[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void showMissingPassword(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[4]),
                resources.getString($RESOURCES[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void showMissingBaseDN(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[7]),
                resources.getString($RESOURCES[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void showCancelWarning(final LdapQueryMessageListener listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString($RESOURCES[5]),
                resources.getString($RESOURCES[6]),
                JOptionPane.INFORMATION_MESSAGE);
        listener.onCancel();
    }

    private static final String[] $RESOURCES = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Strings are kept XOR-encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
