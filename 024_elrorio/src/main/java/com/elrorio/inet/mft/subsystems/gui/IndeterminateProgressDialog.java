package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class IndeterminateProgressDialog extends ProgressBarDialog {

    private final Resources resources = new Resources(titleKeys[2]);
    private final boolean showAlternateTitle;

    public IndeterminateProgressDialog(Component parent, boolean showAlternateTitle) {
        super(parent);
        this.showAlternateTitle = showAlternateTitle;
        applyTitle();
    }

    protected void initProgressBar() {
        super.initProgressBar();
        bar.setIndeterminate(true);
    }

    private void applyTitle() {
        dialog.setTitle(resources.getString(showAlternateTitle ? titleKeys[1] : titleKeys[0]));
    }

    private static final String[] titleKeys = new String[]{unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")), unscrambleString(toScrambledChars("")),};

    private static char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();
        if (2 > c.length)
            c[0] ^= '\u0003';
        return c;
    }

    // XORs each character with a key that cycles every five positions
    private static String unscrambleString(char[] s) {
        for (int i = 0, len = s.length; i < len; ++i) {
            s[i] ^= (((i % 5) == 0) ? 's' : (((i % 5) == 1) ? 20 : (((i % 5) == 2) ? '`' : (((i % 5) == 3) ? '\\' : '\u0003'))));
        }
        return new String(s).intern();
    }
}
