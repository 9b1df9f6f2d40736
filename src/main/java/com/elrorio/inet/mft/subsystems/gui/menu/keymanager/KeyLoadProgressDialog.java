package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class KeyLoadProgressDialog extends ProgressBarDialog {

    private final Resources resources = new Resources(encodedStrings[0]);
    private static final String[] encodedStrings = {decodeString(xorChars("")),
            decodeString(xorChars(""))};

    public KeyLoadProgressDialog(Component owner) {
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
            chars[0] ^= 'H';
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] chars) {
        char key;
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0: key = '}'; break;
                case 1: key = 'K'; break;
                case 2: key = 'h'; break;
                case 3: key = 'e'; break;
                default: key = 'H'; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
