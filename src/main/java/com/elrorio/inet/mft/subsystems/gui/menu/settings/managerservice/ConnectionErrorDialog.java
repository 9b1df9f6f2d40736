package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionErrorDialog {

    private final Component parent;
    private final Resources resources;

    public ConnectionErrorDialog(Component component) {
        this.parent = component;
        this.resources = new Resources(strings[2]);
    }

    public void showError(ConnectionErrorListener connectionErrorListener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[0]), this.resources.getString(strings[1]), 0);
        connectionErrorListener.reset();
    }

    private static final String[] strings;

    static {
        strings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x1d;
        }
        return charArray;
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
