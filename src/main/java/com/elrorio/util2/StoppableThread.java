package com.elrorio.util2;

import com.elrorio.connection.ConnectionException;

public class StoppableThread extends Thread {


    private static String context;
    public static int priority;
    protected boolean stopRequested = false;
    private static final String stopMessage;

    static {
        setContext(null);
        // XOR-decode the stop message
        int[] mask = { 36, 17, 122, 100, 15, 10, 19 };
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 71 ^ mask[i % 7];
        }
        stopMessage = new String(chars).intern();
        priority = 100;
    }


    public StoppableThread(ThreadGroup group, String name) {
        super(group, name);
    }


    /**
     * Tests whether a stop has been requested through {@link #interrupt()}; doesn't reset the interrupted state.
     *
     * @throws ConnectionException if a stop has been requested.
     */
    protected void checkInterrupted() throws ConnectionException {
        if (stopRequested) {
            throw new ConnectionException(stopMessage);
        }
    }


    /**
     * {@inheritDoc}
     * <p>
     * <strong>Note that this implementation sets a local field to flag for stopping
     * before the normal semantics of thread interruption are applied.</strong>
     *
     * @see Thread#interrupt()
     */
    @Override
    public void interrupt() {
        stopRequested = true;
        super.interrupt();
    }


    public static void setContext(String argContext) {
        context = argContext;
    }

    public static String getContext() {
        return context;
    }
}
