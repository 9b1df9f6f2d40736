package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DomainMessageDialogs {

    private final Component parent;
    private final Resources resources;
    private static final String[] MESSAGE_KEYS = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public DomainMessageDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(MESSAGE_KEYS[0]);
    }

    public void showMessage(ErrorDialogListener source, String domainName) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(MESSAGE_KEYS[1], domainName),
                resources.getString(MESSAGE_KEYS[2]),
                JOptionPane.ERROR_MESSAGE);
        source.reset();
    }

    public void showFormattedMessage(ErrorDialogListener source, String serviceName, String type) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(MESSAGE_KEYS[4], serviceName, type),
                resources.getString(MESSAGE_KEYS[2]),
                JOptionPane.ERROR_MESSAGE);
        source.reset();
    }

    public void showMessageWithDetail(ErrorDialogListener source, String message) {
        JOptionPane.showMessageDialog(parent,
                resources.getString(MESSAGE_KEYS[3], message),
                resources.getString(MESSAGE_KEYS[2]),
                JOptionPane.ERROR_MESSAGE);
        source.reset();
    }



    private static char[] toXorChars(String z) {
        char[] ca = z.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 0xC;
        return ca;
    }

    private static String fromXorChars(char[] ca) {
        for (int i = 0, n = ca.length; i < n; i++) {
            ca[i] = (char) (ca[i] ^ switch (i % 5) {
                case 0 -> 43;
                case 1 -> 24;
                case 2 -> 11;
                case 3 -> 116;
                default -> 12;
            });
        }
        return new String(ca).intern();
    }

}
