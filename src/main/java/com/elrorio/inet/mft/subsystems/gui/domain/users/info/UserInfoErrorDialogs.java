package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class UserInfoErrorDialogs {

    private final Component component;
    private final Localizer localizer;

    private static final String[] strings;

    public UserInfoErrorDialogs(Component parent) {
        component = parent;
        localizer = new Localizer(strings[5]);
    }

    public void showEmptyLoginError(UserInfoCallback callback) {
        JOptionPane.showMessageDialog(component, localizer.getString(strings[1]), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showDuplicateLoginError(UserInfoCallback callback, String login) {
        JOptionPane.showMessageDialog(component, localizer.format(strings[6], login), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showPasswordMismatchError(UserInfoCallback callback) {
        JOptionPane.showMessageDialog(component, localizer.getString(strings[3]), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showInvalidCompanyError(UserInfoCallback callback) {
        JOptionPane.showMessageDialog(component, localizer.getString(strings[4]), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showInvalidPhoneError(UserInfoCallback callback) {
        JOptionPane.showMessageDialog(component, localizer.getString(strings[2]), localizer.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", "", "", "", "", ""};
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 96;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
    }
}
