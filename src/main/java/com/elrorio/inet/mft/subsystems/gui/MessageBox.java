package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Simple message box with single button
 */
public class MessageBox {

    private final Component parent;
    private final Resources resources;
    
    /**
     * Creates a new message box with specified parent
     *
     * @param parent message box parent component
     */
    public MessageBox(Component parent) {
        super();
        Assert.notNull(parent);
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    /**
     * Shows message box
     */
    public void showMessage() {
        JOptionPane.showMessageDialog(
                parent, 
                resources.getString(strings[1]), 
                resources.getString(strings[2]), 
                JOptionPane.INFORMATION_MESSAGE
        );
    }

    // strings
    private static final String[] strings;

    static {
        strings = new String[3];
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
    }

    // string decoding code
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 74;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int len = chars.length, key, i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 74;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
