package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialog {

    private final Component parent;
    private final Resources resources;


    public ErrorDialog(Component parent) {
        Assert.notNull(parent);
        this.parent = parent;
        resources = new Resources(strings[2].intern());
    }

    public void showError() {
        JOptionPane.showMessageDialog(parent,
                resources.getString(strings[1].intern()),
                resources.getString(strings[0].intern()),
                JOptionPane.INFORMATION_MESSAGE);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x52);
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int length = chars.length; length > i; i++) {
            int m;
            switch (i % 5) {
                case 0:
                    m = 0x1c;
                    break;
                case 1:
                    m = 0x45;
                    break;
                case 2:
                    m = 0x5f;
                    break;
                case 3:
                    m = 0x44;
                    break;
                default:
                    m = 0x52;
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
