package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowserLinkListener implements ActionListener {

    final AboutDialog dialog;
    private static final String uriString;


    BrowserLinkListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            URI uri = new URI(uriString);
            Desktop.getDesktop().browse(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static {
        uriString = decodeText(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) cs[0] ^= 'G';
        return cs;
    }

    private static String decodeText(char[] cs) {
        char[] out = cs;
        for (int i = 0, toXor = out.length; toXor > i; i++) {
            out[i] = (char) (out[i] ^ switch (i % 5) {
                case 0:
                    yield 87;
                case 1:
                    yield 18;
                case 2:
                    yield 111;
                case 3:
                    yield 14;
                default:
                    yield 71;
            });
        }
        return new String(out).intern();
    }
}
