package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

class MessageDialogTask implements Runnable {
    final DialogHost dialogHost;
    private static final String[] encodedStrings = {decodeString(xorToChars("")),
            decodeString(xorToChars(""))};

    MessageDialogTask(DialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(this.dialogHost.appContext.getContainer(), this.dialogHost.appContext.localize(encodedStrings[1]), this.dialogHost.appContext.localize(encodedStrings[0]), 0);
    }

    private static char[] xorToChars(String encrypted) {
        char[] encryptedChars = encrypted.toCharArray();
        if (encryptedChars.length < 2) {
            encryptedChars[0] ^= 1;
        }
        return encryptedChars;
    }

    // XORs each character with a key that cycles every five positions
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] decoded = chars;

        for (int index = 0; length > index; ++index) {
            char current = decoded[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 1;
            }

            decoded[index] = (char)(current ^ key);
        }

        return (new String(decoded)).intern();
    }
}
