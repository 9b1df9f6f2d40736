package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AdministratorMessages {

    private static final String[] strings;

    // Restores the obfuscated string table at class load.
    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private final Component parent;
    private final Localizer messages;

    public AdministratorMessages(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[7]);
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public void showNameRequired(DeleteConfirmationListener listener) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[0]),
                messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        listener.onHide();
    }

    public void showPasswordRequired(DeleteConfirmationListener listener) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[6]),
                messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        listener.onHide();
    }

    public void showPasswordMismatch(DeleteConfirmationListener listener) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[5]),
                messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        listener.onHide();
    }

    public void showDuplicateUsername(DeleteConfirmationListener listener, String username) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[4], username),
                messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        listener.onHide();
    }

    public void confirmRemove(DeleteConfirmationListener listener, Administrator administrator) {
        int result = JOptionPane.showConfirmDialog(parent, messages.format(strings[3], administrator.getUsername()),
                messages.getString(strings[2]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            listener.removeAdministrator(administrator);
        } else {
            listener.onShow();
        }
    }
}
