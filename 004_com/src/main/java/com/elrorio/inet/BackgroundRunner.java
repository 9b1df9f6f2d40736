package com.elrorio.inet;

/**
 * Sends a prefixed request for the path on a separate thread and reports failures to the listener.
 */
public class BackgroundRunner extends Thread {
    private Listener listener;

    private FileTransferClient client;
    private FileTransferClient altClient;

    private String path;

    private static final String PREFIX = decodeString(decodeChars(""));

    public BackgroundRunner(
        Listener listener,
        FileTransferClient client,
        FileTransferClient altClient,
        String path) {

        this.listener = listener;
        this.client = client;
        this.altClient = altClient;
        this.path = path;
    }

    public void run() {
        try {
            client.queryRemote(PREFIX + path);
        } catch (Exception e) {
            listener.onError(client, altClient, path, e);
        }
    }

    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x46);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char ch = chars[i];
            char key;
            switch (i % 5) {
                case 0:  key = 11; break;
                case 1:  key = 11; break;
                case 2:  key = 18; break;
                case 3:  key = '\u0005'; break;
                default: key = 'F';
            }
            chars[i] = (char) (ch ^ key);
        }
        return new String(chars).intern();
    }
}
