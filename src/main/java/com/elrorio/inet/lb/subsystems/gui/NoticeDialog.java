package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NoticeDialog
{
    
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    
    private final Component parent;
    private final Resources resources;
    
    public NoticeDialog(Component parent)
    {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }
    
    public void showNotice(ChangeListener2 cl)
    {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        cl.notifyChange();
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] decodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
