package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogHelper {
    private final Component parent;
    private final Resources messages;
    private static final String[] strings;

    static {
        strings = new String[] { decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")),
                                 decodeString(decodeChars("")) };
    }

    public DialogHelper(Component component) {
        parent = component;
        messages = new Resources(strings[7]);
    }

    public void showSuccess(DialogPresenter presenter) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[3]), messages.getString(strings[2]), 0);
        presenter.successAcknowledged(this);
    }

    public void showFailure(DialogPresenter presenter, String string) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[6], string), messages.getString(strings[2]),
                0);
        presenter.failureAcknowledged(this);
    }

    public void showCancelled(DialogPresenter presenter) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[4]), messages.getString(strings[2]), 0);
        presenter.cancellationAcknowledged(this);

    }

    public void showError(DialogPresenter presenter, Exception exception) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[5], exception), messages.getString(strings[2]),
                0);
        presenter.errorAcknowledged(this);

    }

    public void confirmAction(DialogPresenter presenter, String string) {
        int choice = JOptionPane.showConfirmDialog(parent, messages.getString(strings[0], string),
                messages.getString(strings[1]), 0, 3);
        if (choice == 0) {
            presenter.actionConfirmed(this, string);
            if (!DebugFlags.enabled)
                return;
        }
        presenter.actionDeclined(this);

    }

    public void showInfo(DialogPresenter presenter, String string) {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[8], string), messages.getString(strings[2]),
                0);
        presenter.infoAcknowledged(this);

    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 9;
        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs = result;
            int index = i;
            char c = cs[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 9;
            }
            cs[index] = (char) (c ^ key);
        }
        String s = new String(result).intern();
        return s;
    }
}
