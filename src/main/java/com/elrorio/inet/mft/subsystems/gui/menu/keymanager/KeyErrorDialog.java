package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

public class KeyErrorDialog extends DetailedErrorDialog {

    public KeyErrorDialog(Component component) {
        super(component, new Resources(strings[1]));
    }

    public void showError(Throwable throwable) {
        setMessage(resources.getString(strings[6]));
        setDetails(throwable);
    }
    protected String getTitle() {
        return resources.getString(strings[5]);
    }

    protected String getCloseButtonText() {
        return resources.getString(strings[0]);
    }

    protected char getCloseButtonMnemonic() {
        return resources.getChar(strings[4]);
    }

    protected String getHideDetailsText() {
        return resources.getString(strings[2]);
    }

    protected String getShowDetailsText() {
        return resources.getString(strings[3]);
    }

    // Reverses the XOR encoding applied to the string constants
    private static String decodeString(char ac[]) {
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c1 = ac[j];
            char c   = 0;
            switch (j % 5) {
                case 0: // '\000'
                    c = '\001';
                    break;

                case 1: // '\001'
                    c = 'J';
                    break;

                case 2: // '\002'
                    c = '\017';
                    break;

                case 3: // '\003'
                    c = '!';
                    break;

                default:
                    c = '\006';
                    break;
            }
            ac[j] = (char) (c1 ^ c);
        }

        return (new String(ac)).intern();
    }

    private static char[] prepareChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 6;
        return ac;
    }

    private static final String strings[] = new String[7];

    static {
        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
        strings[2] = decodeString(prepareChars(""));
        strings[3] = decodeString(prepareChars(""));
        strings[4] = decodeString(prepareChars(""));
        strings[5] = decodeString(prepareChars(""));
        strings[6] = decodeString(prepareChars(""));
    }
}
