package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowserLinkListener2 implements ActionListener {
    final OptionsDialog dialog;

    private static final String url = decode(toChars(""));

    BrowserLinkListener2(OptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            URI uri = new URI(url);
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   private static final String decode(char[] chars) {
        int len = chars.length;
        char[] res = chars;
        for (int i = 0; len > i; i++) {
            char ch = res[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 88;
                    break;
                case 1:
                    k = 14;
                    break;
                case 2:
                    k = 5;
                    break;
                case 3:
                    k = 51;
                    break;
                default:
                    k = 87;
                    break;
            }
            res[i] = (char) (ch ^ k);
        }
        return new String(res).intern();
    }

    private static char[] toChars(String str) {
        char[] res = str.toCharArray();
        if (res.length < 2) {
            res[0] = (char)(res[0] ^ 0x57);
        }
        return res;
    }
}
