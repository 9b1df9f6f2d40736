package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs3 {

    private final Component parent;
    private final Resources resources;

    public MessageDialogs3(Component parent) {
        this.parent = parent;
        resources = new Resources(messageKeys[2]);
    }

    public void showErrorAndContinue(DialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[3]),
                resources.getString(messageKeys[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    public void showNoticeAndContinue(DialogCallback callback) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[0]),
                resources.getString(messageKeys[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onDismissed();
    }

    private static final String[] messageKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2) chars[0] ^= '~';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] set = chars;
        for (int ref = 0, ref2 = set.length; ref < ref2; ++ref) {
            set[ref] ^= xorKey(ref);
        }
        return new String(set).intern();
    }

    private static int xorKey(int index) {
        switch (index % 5) {
            case 0:
                return 103;
            case 1:
                return 109;
            case 2:
                return '[';
            case 3:
                return ']';
            default:
                return '~';
        }
    }

}
