package com.elrorio.ftpapplet;

import java.awt.Container;

import javax.swing.JOptionPane;

class ErrorMessageTask implements Runnable {

    final UploadTask uploadTask;

    // string constants
    static {
        String[] ss = new String[2];
        int ssIdx = 0;
        String seed = "";
        int strLength = seed.length();
        int idx = 0;
        char partLength = 18;
        while (true) {
            String str = decodeString(0x55, decodeChars(seed.substring(idx, idx += partLength)));
            ss[ssIdx++] = str;
            if (idx >= strLength) {
                break;
            }
            partLength = seed.charAt(idx++);
        }
        strings = ss;
    }

    ErrorMessageTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public void run() {
        Container container = uploadTask.session.getContainer();
        Object message = uploadTask.session.getLocalizedText(strings[1]);
        String title = uploadTask.session.getLocalizedText(strings[0]);
        JOptionPane.showMessageDialog(container, message, title, JOptionPane.ERROR_MESSAGE);
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 33);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the packed strings.
    private static String decodeString(int xorKey, char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 95);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 73);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 79);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 7);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 98);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 75);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 33);
                    break;
            }
            i++;
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
}
