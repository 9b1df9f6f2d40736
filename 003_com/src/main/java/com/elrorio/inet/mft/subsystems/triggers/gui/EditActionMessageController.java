package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EditActionMessageController {

    private final Component parent;
    private final Resources resources;

    public EditActionMessageController(Component parent) {
        this.parent = parent;

        resources = new Resources(encryptedStrings[0]);
    }

    public void showInputError(Listener listener, String fieldName) {
        JOptionPane.showMessageDialog(parent, resources.getString(encryptedStrings[1], fieldName),
                                      resources.getString(encryptedStrings[2]), JOptionPane.ERROR_MESSAGE);

        listener.onInputErrorShown(this);
    }

    private static final String[] encryptedStrings = new String[] {
        /*   0 */ xorDecode(toXorChars("")),
        /*   1 */ xorDecode(toXorChars("")),
        /*   2 */ xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 43;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 13; break;
                case 1: chars[i] ^= 92; break;
                case 2: chars[i] ^= 112; break;
                case 3: chars[i] ^= 108; break;
                default: chars[i] ^= 43;
            }
        }

        return new String(chars).intern();
    }
        
    public interface Listener {

        void onInputErrorShown(EditActionMessageController current);
    }
}
