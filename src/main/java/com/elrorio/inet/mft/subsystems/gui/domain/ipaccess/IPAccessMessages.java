package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IPAccessMessages {

    private static final String[] lookupStrings = {
            decode(""), decode(""), decode(""),
            decode(""), decode(""), decode("")
    };

    private final Component parent;
    private final Localizer resources;

    public IPAccessMessages(Component parent) {
        this.parent = parent;

        resources = new Localizer(lookupStrings[5]);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    public void showError(IPAccessCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(IPAccessMessages.lookupStrings[2]),
                resources.getString(IPAccessMessages.lookupStrings[0]),
                JOptionPane.ERROR_MESSAGE
        );

        callback.errorAcknowledged();
    }

    public void showErrorDetail(IPAccessCallback callback, String detail) {
        JOptionPane.showMessageDialog(
                parent,
                resources.format(lookupStrings[1], detail),
                resources.getString(lookupStrings[0]),
                JOptionPane.ERROR_MESSAGE
        );

        callback.errorAcknowledged();
    }

    public void confirmRuleRemoval(IPAccessCallback callback, IPAccessRule rule) {
        int result = JOptionPane.showConfirmDialog(
                parent,
                resources.format(lookupStrings[3], rule.getAddressMask()),
                resources.getString(lookupStrings[4]),
                JOptionPane.YES_NO_OPTION
        );

        if (result == JOptionPane.YES_OPTION) {
            callback.removalConfirmed(rule);
        } else {
            callback.removalCancelled();
        }
    }
}
