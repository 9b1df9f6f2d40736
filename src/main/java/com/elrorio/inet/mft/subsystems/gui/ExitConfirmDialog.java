package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ExitConfirmDialog {

    private final Component parent;
    private final Resources resources;

    public ExitConfirmDialog(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0].intern());
    }

    public void confirmExit(ExitListener listener) {
        if (JOptionPane.showConfirmDialog(parent,
            resources.getString(strings[2].intern()),
            resources.getString(strings[1].intern()),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.stopServicesAndExit();
            if (ManagerErrorDialog.activeCount == 0)
                return;
        }
        listener.onCancel();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x25);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 0x3f;
                    break;
                case 1:
                    m = 0x28;
                    break;
                case 2:
                    m = 0x5e;
                    break;
                case 3:
                    m = 0x69;
                    break;
                default:
                    m = 0x25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ m);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };
}
