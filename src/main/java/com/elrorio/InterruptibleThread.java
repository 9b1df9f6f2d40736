package com.elrorio;

public class InterruptibleThread extends Thread {

    protected boolean interrupted = false;
    public static int defaultLimit = 100;
    public static boolean verbose = false;

    public InterruptibleThread(ThreadGroup tg, String name) {
        super(tg, name);
    }

    protected void checkInterrupted() throws ChainedException {
        if (interrupted) {
            throw new ChainedException(message);
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
        super.interrupt();
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 100);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            if (i % 5 == 0) {
                chars[i] = (char) (chars[i] ^ 117);
            } else if (i % 5 == 1) {
                chars[i] = (char) (chars[i] ^ 7);
            } else if (i % 5 == 2) {
                chars[i] = (char) (chars[i] ^ 20);
            } else if (i % 5 == 3) {
                chars[i] = (char) (chars[i] ^ 44);
            } else {
                chars[i] = (char) (chars[i] ^ 100);
            }
        }
        return new String(chars).intern();
    }

    private static final String message = decodeString(decodeChars(""));
}
