package com.elrorio;

import java.io.PrintStream;

public class ProgressIndicator implements Runnable {
    private static final String empty = "";
    private static final String threadName;

    private final PrintStream output;
    private final String message;
    private Thread thread;
    private int savedPriority;
    private volatile boolean stopped;

    public ProgressIndicator(PrintStream output, String message) {
        Preconditions.requireNonNull(output);
        this.output = output;
        this.message = empty + message;
    }

    public void start() {
        thread = new Thread(this, strings[0]);
        thread.start();
    }

    public void stop() {
        stopped = true;
    }

    public void run() {
        stopped = false;
        int[] ints = Argument.getInts();

        raisePriority();

        try {
            do {
                if (stopped) {
                    return;
                }
                printMessage();
                pause();
            } while (ints == null);
        } finally {
            restorePriority();
            clearThread();
        }
    }

    private void raisePriority() {
        int max = Thread.MAX_PRIORITY;
        savedPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(max);
    }

    private void restorePriority() {
        Thread.currentThread().setPriority(savedPriority);
    }

    private void printMessage() {
        output.print(message);
    }

    private void pause() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            stopped = true;
        }
    }

    private void clearThread() {
        thread = null;
    }
    private static final String[] strings;

    static {
        String[] decryptedStrings = new String[2];
        int count = 0;
        String encrypted = "";
        int length = "".length();
        char chunkLength = 20;
        int offset = -1;
        while (true) {
            offset++;
            String decrypted = unscrambleString(31,
                unscrambleChars(encrypted.substring(offset, offset + chunkLength)));
            decryptedStrings[count++] = decrypted;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encrypted.charAt(offset);
        }
        strings = decryptedStrings;

        threadName = strings[1];
    }

    private static char[] unscrambleChars(String scrambled) {
        char[] intKeys = scrambled.toCharArray();
        if (intKeys.length < 2) {
            intKeys[0] ^= 126;
        }
        return intKeys;
    }

    private static String unscrambleString(int expectedKeysCount,
                                           char[] encryptedString) {
        for (int i = 0, len = encryptedString.length; i < len; i++)
            switch (i % 7) {
                case 0:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 64));
                    break;
                case 1:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 23));
                    break;
                case 2:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 125));
                    break;
                case 3:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 46));
                    break;
                case 4:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 28));
                    break;
                case 5:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 89));
                    break;
                default:
                    encryptedString[i] = (char) (encryptedString[i]
                        ^ (expectedKeysCount ^ 126));
                    break;
            }
        return new String(encryptedString).intern();
    }    
}
