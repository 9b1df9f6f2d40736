package com.elrorio.ftpapplet.gui;

class AppendLineTask implements Runnable {

    final String message;
    final TransferPanel transferPanel;

    AppendLineTask(TransferPanel transferPanel, String message) {
        this.transferPanel = transferPanel;
        this.message = message;
    }

    public void run() {
        transferPanel.logArea.append(message + System.getProperty(suffixPropertyKey));
    }

	private final static String suffixPropertyKey = decode(123, prepare(""));

    // First step of decoding an obfuscated string constant
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mix;
            switch (i % 7) {
                case 0:
                    mix = 115;
                    break;
                case 1:
                    mix = 91;
                    break;
                case 2:
                    mix = 59;
                    break;
                case 3:
                    mix = 53;
                    break;
                case 4:
                    mix = 55;
                    break;
                case 5:
                    mix = 115;
                    break;
                default:
                    mix = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mix));
        }
        return new String(chars).intern();
    }

}
