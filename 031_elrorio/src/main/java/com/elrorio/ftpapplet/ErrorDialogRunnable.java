package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

final class ErrorDialogRunnable implements Runnable {
    final FtpBrowser mediator;
    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };


    ErrorDialogRunnable(FtpBrowser mediator) {
        this.mediator = mediator;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(mediator.getContainer(),
                mediator.localize(encodedStrings[1]),
                mediator.localize(encodedStrings[0]),
                JOptionPane.ERROR_MESSAGE);
    }

    private static char[] encodeChars(String charStr) {
        char[] chars = charStr.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'o';
        }

        return chars;
    }

    // XOR with a repeating five-value key
    private static String decodeString(char[] src) {
        char[] dest = src;
        for (int x = 0, len = dest.length; len > x; x++) {
            switch (x % 5) {
                case 0:
                    dest[x] ^= 126;
                    break;
                case 1:
                    dest[x] ^= 101;
                    break;
                case 2:
                    dest[x] ^= 60;
                    break;
                case 3:
                    dest[x] ^= 85;
                    break;
                default:
                    dest[x] ^= 'o';
            }
        }
        return new String(dest).intern();
    }
}
