package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ErrorDialog;

public class KeySelectionErrorDialog extends ErrorDialog {

    final KeySelectionDialog owner;

    public KeySelectionErrorDialog(KeySelectionDialog owner) {
        super(KeySelectionDialog.getDialog(owner));
        this.owner = owner;
    }

    @Override
    protected String getMessage() {
        return KeySelectionDialog.getResources(owner).getString(strings[0]);
    }

    @Override
    protected String getTitle() {
        return KeySelectionDialog.getResources(owner).getString(strings[1]);
    }

    private static final String[] strings = new String[]{decodeToString(decodeToChars("")),
            decodeToString(decodeToChars(""))};

    // Strings are stored XOR-masked; these two steps remove the mask.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
