package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EditActionMessageController {

    private final Component parent;
    private final Resources resources;

    private final static String[] strings = {decryptString(prepareChars("")), decryptString(prepareChars("")), decryptString(prepareChars(""))};

    public EditActionMessageController(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void showInputError(Listener listener, String message) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1], message), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        listener.onInputErrorShown(this);
    }

    public interface Listener {

        void onInputErrorShown(EditActionMessageController controller);

    }

    private static char[] prepareChars(String str) {
        char[] ch = str.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 50);
        }
        return ch;
    }

    private static String decryptString(char[] str) {
        char[] res = str;
        for (int i = 0, len = str.length; i < len; i++) {
            switch (i % 5) {
                case 0: {
                    res[i] = (char) (str[i] ^ 47);
                    break;
                }
                case 1: {
                    res[i] = (char) (str[i] ^ 9);
                    break;
                }
                case 2: {
                    res[i] = (char) (str[i] ^ 65);
                    break;
                }
                case 3: {
                    res[i] = (char) (str[i] ^ 65);
                    break;
                }
                default: {
                    res[i] = (char) (str[i] ^ 50);
                }
            }
        }
        return new String(res).intern();
    }

}
