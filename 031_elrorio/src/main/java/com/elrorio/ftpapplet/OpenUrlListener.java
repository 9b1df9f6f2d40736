package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class OpenUrlListener
        implements ActionListener {
    final WelcomeDialog dialog;
    private static final String encoded = OpenUrlListener.xorDecode(OpenUrlListener.xorToChars(""));

    OpenUrlListener(WelcomeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            Desktop.getDesktop().browse(new URI(encoded));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static char[] xorToChars(String encoded) {
        char[] temp = encoded.toCharArray();
        if (temp.length < 2) {
            temp[0] ^= 119;
        }
        return temp;
    }

    private static String xorDecode(char[] encryptedData) {
        for (int counter = 0, len2 = encryptedData.length; counter < len2; counter++) {
            char originalChar = encryptedData[counter];
            char keyChar = 0;
            switch (counter % 5) {
                case 0:
                    keyChar = 101;
                    break;
                case 1:
                    keyChar = 7;
                    break;
                case 2:
                    keyChar = 2;
                    break;
                case 3:
                    keyChar = 82;
                    break;
                default:
                    keyChar = 119;
            }
            encryptedData[counter] = (char) (originalChar ^ keyChar);
        }
        return new String(encryptedData).intern();
    }
}
