package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConfirmDialog {

    private final Component parent;
    private final Resources resources;
    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public ConfirmDialog(Component parent) {
        this.parent = parent;
        this.resources = new Resources(STRINGS[0]);
    }

    public void confirm(ConfirmDialogListener handler, String service) {
        int response = JOptionPane.showConfirmDialog(parent, getConfirmMessage(service), getTitle(),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        boolean running = response == 0;
        if (running) {
            handler.onConfirmed();
        } else {
            handler.onDeclined();
        }
    }

    public void showMessage(ConfirmDialogListener handler, String message, String type) {
        String title = getInformationTitle();
        JOptionPane.showMessageDialog(parent, getInformationMessage(message, type), title,
                JOptionPane.ERROR_MESSAGE);
        handler.onMessageClosed();
    }

    private String getConfirmMessage(String service) {
        return resources.getString(STRINGS[1],
                service);
    }

    private String getInformationMessage(String message, String type) {
        return resources.getString(STRINGS[3],
                message, type);
    }

    private String getTitle() {
        return resources.getString(STRINGS[2]);
    }

    private String getInformationTitle() {
        return resources.getString(STRINGS[4]);
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
