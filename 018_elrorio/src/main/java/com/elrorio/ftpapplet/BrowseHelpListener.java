/*
 * Opens a fixed help link in the system's default browser when its action fires. The link is built
 * once, when the class loads, by running a constant through the XOR routine below and storing the
 * result in a static field. The action handler only reads that field.
 */
package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowseHelpListener implements ActionListener {

    final WelcomeDialog welcomeDialog;

    BrowseHelpListener(WelcomeDialog welcomeDialog) {
        this.welcomeDialog = welcomeDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Desktop.browse hands the URI to the platform's default browser. A malformed URI, a
            // platform without desktop browsing, or a failed launch all land in the catch block,
            // where the trace is printed and the click has no other effect.
            Desktop.getDesktop().browse(new URI(linkUri));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // -------------- strings -----------------
    private static final String linkUri;

    static {
        final char[] chars = "".toCharArray();
        if (chars.length < 2) chars[0] ^= 0x16;
        final String decodedString = decode(46, chars);
        linkUri = decodedString.intern();
    }

    // XORs each char with the seed and a key cycling over seven values
    private static String decode(int i, char[] chars) {
        String result = new String(chars);
        final StringBuffer temp = new StringBuffer(result);
        int j = 0;
        while (j < temp.length()) {
            char c = temp.charAt(j);
            int key = 0;
            // The key depends only on the position modulo 7. Characters 0, 7, 14… share the key
            // 90, characters 1, 8, 15… share 93, and so on.
            switch (j % 7) {
                case 0:
                    key = 90;
                    break;
                case 6:
                    key = 22;
                    break;
                case 2:
                    key = 34;
                    break;
                case 4:
                    key = 71;
                    break;
                case 1:
                    key = 93;
                    break;
                case 5:
                    key = 32;
                    break;
                case 3:
                    key = 100;
                    break;
            }
            // Each character is XORed with the seed and the position key together. XOR undoes
            // itself, so running decode again with the same seed on its output gives back the
            // input.
            temp.setCharAt(j++, (char) (c ^ (i ^ key)));
        }
        result = temp.toString();
        return result.intern();
    }
}
