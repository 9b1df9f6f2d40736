package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class KeyGenProgressDialog extends ProgressBarDialog {

    private final Resources resources = new Resources(encodedStrings[0]);
    private static final String[] encodedStrings = {decodeString(xorChars("")),
            decodeString(xorChars(""))};

    public KeyGenProgressDialog(Component owner) {
        super(owner);

        init();
    }

    @Override
    protected void init() {
        super.init();

        setDialogTitle();
    }

    private void setDialogTitle() {
        dialog.setTitle(resources.getString(encodedStrings[1]));
    }

    @Override
    protected void initProgressBar() {
        super.initProgressBar();

        bar.setIndeterminate(true);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0003';
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] chars) {
        char key;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: key = ':'; break;
                case 1: key = 'Y'; break;
                case 2: key = 'A'; break;
                case 3: key = '|'; break;
                default: key = '\u0003'; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
