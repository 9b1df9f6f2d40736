package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class PlaceholderFocusListener extends FocusAdapter {

    PlaceholderFocusListener(SiteConfigPanel panel) {
        this.panel = panel;
    }

    public void focusLost(FocusEvent fe) {

        if (((JTextField) fe.getSource()).getText().equals(emptyText)) {
            panel.anonymousCheck.setSelected(true);
            if (!(AppContext.sharedFlag))
                return;
        }
        panel.anonymousCheck.setSelected(false);
    }


    private static char[] decodeChars(String s) {
        char data[] = s.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ KEY2);
        }
        return data;
    }

    private static String decodeString(char data[]) {

        int len = data.length;
        char decoded[] = data;
        int i = 0;
        while (i < len) {
            int key;
            char chars[] = data;
            int j = i;
            chars[j] =
                (char) (chars[j] ^
                        (key = (i % 5 == 2) ? KEY3 :
                (i % 5 == 1) ? KEY1 :
                (i % 5 == 0 ? KEY : i % 5 == 3 ? KEY4 : KEY2)));
            i++;
            len = decoded.length;
        }
        return (new String(decoded)).intern();
    }

    private static final int KEY = 14;
    private static final int KEY1 = 47;
    private static final int KEY2 = 18;
    private static final int KEY3 = 59;
    private static final int KEY4 = 99;
    private static final String emptyText = decodeString(decodeChars(""));
    final SiteConfigPanel panel;

}
