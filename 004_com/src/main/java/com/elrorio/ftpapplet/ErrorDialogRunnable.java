package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

/**
 * Shows a localized error message dialog over the controller's container.
 */
class ErrorDialogRunnable implements Runnable {
    final RecursiveTransferTask task;
    private static final String[] dialogStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
    };

    ErrorDialogRunnable(RecursiveTransferTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        JOptionPane.showMessageDialog(task.appContext.getContainer(), task.appContext.getLocalizedText(dialogStrings[1]), task.appContext.getLocalizedText(dialogStrings[0]), JOptionPane.ERROR_MESSAGE);
    }

    private static char[] encodeChars(final String content) {
        char[] chars = content.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\b');
        }
        return chars;
    }

    private static String decodeString(final char[] content) {
        final int contentLength = content.length;
        for (int i = 0; i < contentLength; i++) {
            switch (i % 5) {
                case 0:
                    content[i] ^= 'z';
                    break;
                case 1:
                    content[i] ^= 'c';
                    break;
                case 2:
                    content[i] ^= '\n';
                    break;
                case 3:
                    content[i] ^= '\n';
                    break;
                default:
                    content[i] ^= '\b';
                    break;
            }
        }

        return new String(content).intern();
    }
}
