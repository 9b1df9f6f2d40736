package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorNotifier {

    private final Component owner;
    private final Resources resources;

    public ErrorNotifier(Component owner) {
        Assert.notNull(owner);
        this.owner = owner;
        resources = new Resources(strings[0]);
    }

    public void showError() {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[2]), resources.getString(strings[1]),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 101;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 101;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
