package com.elrorio.concurrent;

import com.elrorio.exceptions.CancelException;

public class InterruptibleThread extends Thread {

    protected boolean interrupted;

    public static int pollDelay;
    private static boolean disabled;
    private static final String cancelMessage;

    public InterruptibleThread(ThreadGroup threadGroup,
                               String threadName) {
        super(threadGroup, threadName);
        interrupted = false;
    }

    protected void checkInterrupted() throws CancelException {

        try {
            if (interrupted) {
                throw new CancelException(cancelMessage);
            }


        } catch (CancelException ex) {
            throw asCancelException(ex);
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;

        super.interrupt();
    }

    public static void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static boolean isEnabled() {

        if (!isDisabled()) {
            return true;
        }

        return false;
    }

    static {

        setDisabled(true);

        // decodes the cancel message
        char[] chars = "".toCharArray();
        int j = 0;
        do {
            int mask;
            switch (j % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (120 ^ mask));
            j++;
        } while (j < chars.length);

        cancelMessage = new String(chars).intern();

        pollDelay = 100;
    }

    private static CancelException asCancelException(CancelException exception) {
        return exception;
    }
}
