package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class IndeterminateProgressDialog extends ProgressBarDialog{

    public static int instanceCount = 0;
    private final Resources resources = new Resources(IndeterminateProgressDialog.strings[2]);
    private final boolean alternateTitle;

    public IndeterminateProgressDialog(Component parent, boolean alternateTitle) {
        super(parent);
        this.alternateTitle = alternateTitle;
        init();
    }

    @Override
    protected void init() {
        super.init();
        updateTitle();
    }

    private void updateTitle(){
        dialog.setTitle(resources.getString(alternateTitle ? strings[0] : strings[1]));
    }

    @Override
    protected void initProgressBar() {
        super.initProgressBar();
        bar.setIndeterminate(true);
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 34);
        return chars;
    }

    private final static String strings[] = {
            decodeString(xorChars("")), // 0
            decodeString(xorChars("")), // 1
            decodeString(xorChars("")), // 2
    };

    private static String decodeString(char[] chars) {
        int key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 34;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
