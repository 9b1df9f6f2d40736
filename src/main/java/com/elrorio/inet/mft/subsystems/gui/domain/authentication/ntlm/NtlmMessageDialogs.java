package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NtlmMessageDialogs {

    private final Component parent;
    private final Localizer bundle;
    private static final String[] strings;

    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
    }

    public NtlmMessageDialogs(Component parent) {
        this.parent = parent;
        bundle = new Localizer(strings[3]);
    }

    public void showHostError(MessageDialogListener listener) {
        JOptionPane.showMessageDialog(
            parent,
            bundle.getString(strings[0]),
            bundle.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
        listener.errorAcknowledged();
    }

    public void showDomainError(MessageDialogListener listener) {
        JOptionPane.showMessageDialog(
            parent,
            bundle.getString(strings[2]),
            bundle.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
        listener.errorAcknowledged();
    }

    public void showConfirmation(MessageDialogListener listener) {
        JOptionPane.showMessageDialog(
            parent,
            bundle.getString(strings[4]),
            bundle.getString(strings[5]),
            JOptionPane.INFORMATION_MESSAGE);
        listener.confirmationAcknowledged();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 112;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
