package com.elrorio.concurrent;

import com.elrorio.transfer.TransferException;

public class InterruptibleThread extends Thread {

    protected boolean interrupted = false;

    public static int defaultTimeout = 100;

    public InterruptibleThread(ThreadGroup group, String name) {
        super(group, name);
    }

    protected void checkInterrupted() throws TransferException {
        if (interrupted) {
            throw new TransferException(interruptMessage);
        }
    }

    @Override
    public void interrupt()
    {
        this.interrupted = true;
        super.interrupt();   
    }

    private static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDebugDisabled() {
        return !isDebugEnabled();
    }

    private static final String interruptMessage = decode("");

    // Removes the XOR mask from an encoded string
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int[] mask = { 14, 106, 80, 56, 41, 62, 92 };
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (2 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }

    static {
        setDebugEnabled(false);
    }

}
