package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class IndeterminateProgressDialog extends ProgressBarDialog {

    private final Resources resources = new Resources(resourceKeys[0]);
    private static final String[] resourceKeys = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public IndeterminateProgressDialog(Component parentFrame) {
        super(parentFrame);
        init();
    }

    @Override
    protected void init() {
        super.init();
        initTitle();
    }

    private void initTitle() {
        dialog.setTitle(resources.getString(resourceKeys[1]));
    }

    @Override
    protected void initProgressBar() {
        super.initProgressBar();
        bar.setIndeterminate(true);
    }

    private static char[] toXorChars(final String chars) {
        char[] retv = chars.toCharArray();
        if (retv.length < 2)
            retv[0] = (char) (retv[0] ^ 0x5f);
        return retv;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(final char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x5d);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x1d);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x60);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x31);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x5f);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
