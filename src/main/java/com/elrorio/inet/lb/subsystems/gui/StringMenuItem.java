package com.elrorio.inet.lb.subsystems.gui;

import javax.swing.KeyStroke;

public class StringMenuItem extends DialogMenuItem {
    private static final String lookupKey = unscrambleToString(scrambleToChars(""));

    public StringMenuItem(String url, KeyStroke stroke) {
        super(new UrlDialogPresenter(url), lookupKey, stroke);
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
            array[0] = (char) (array[0] ^ (char) 104);
        }
        return array;
    }

    // Reverses the XOR masking of the string constant
    private static String unscrambleToString(char[] array) {
        for (int j = 0, length = array.length; j < length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 104;
                    break;
            }
            array[j] = (char) (array[j] ^ key);
        }
        return new String(array).intern();
    }
}
