package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FailoverDialogs {

    private final Component owner;
    private final Resources resources;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public FailoverDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(strings[4]);
    }

    public void showMissingHost(FailoverResultHandler resultHandler) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        resultHandler.onReady();
    }

    public void showMissingUsername(FailoverResultHandler resultHandler) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        resultHandler.onReady();
    }

    public void showMissingPassword(FailoverResultHandler resultHandler) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        resultHandler.onReady();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
