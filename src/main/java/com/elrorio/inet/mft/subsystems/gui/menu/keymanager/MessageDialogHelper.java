package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogHelper {
    
    private final Component parent;
    private final Resources resources;

    
    public MessageDialogHelper(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    
    public void showMessage(Dismissable dismissable) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[0]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        dismissable.onDismissed();
    }

    
    public void showMessageDetail(Dismissable dismissable, String detail) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(strings[3], detail),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        dismissable.onDismissed();
    }

    
    private static final String[] strings = new String[]{
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    // strings are stored XOR-masked
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
