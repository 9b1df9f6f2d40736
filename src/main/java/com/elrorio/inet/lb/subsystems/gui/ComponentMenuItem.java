package com.elrorio.inet.lb.subsystems.gui;

import java.awt.Component;

import javax.swing.KeyStroke;

public class ComponentMenuItem extends DialogMenuItem {
    private static final String lookupKey = unscrambleToString(scrambleToChars(""));

    public ComponentMenuItem(Component component, KeyStroke stroke) {
        super(KeysDialogPresenter.create(component), lookupKey, stroke);
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    private static char[] scrambleToChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ (char) 54);
        }
        return array;
    }

    // Reverses the XOR masking of the string constant
    private static String unscrambleToString(char[] array) {
        for (int j = 0, length = array.length; j < length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 54;
                    break;
            }
            array[j] = (char) (array[j] ^ key);
        }
        return new String(array).intern();
    }
}
