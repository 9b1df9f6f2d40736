package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AlertDialogs
{
    
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    
    private final Component parent;
    private final Resources resources;
    
    public AlertDialogs(Component parent)
    {
        this.parent = parent;
        this.resources = new Resources(strings[0]);
    }
    
    public void showAlert(DoneListener dl)
    {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        dl.notifyDone();
    }

    public void showAlertWithDetail(DoneListener dl, String detail)
    {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3], detail), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        dl.notifyDone();
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
