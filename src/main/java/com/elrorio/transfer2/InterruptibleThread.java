package com.elrorio.transfer2;

import com.elrorio.transfer.TransferException;

public class InterruptibleThread extends Thread {

    protected boolean interrupted = false;
    private static String label;
    public static int pollInterval;
    private static final String interruptMessage;

    static {
        InterruptibleThread.setLabel(null);
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
            case 0:
                key = 102;
                break;
            case 1:
                key = 94;
                break;
            case 2:
                key = 105;
                break;
            case 3:
                key = 101;
                break;
            case 4:
                key = 11;
                break;
            case 5:
                key = 74;
                break;
            default:
                key = 2;
                break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ key));
            index++;
        } while (index < chars.length);
        interruptMessage = new String(chars).intern();
        pollInterval = 100;
    }

    public InterruptibleThread(ThreadGroup group, String name) {
        super(group, name);
    }

    protected void checkInterrupted() throws TransferException {
        try {
            if (interrupted) {
                throw new TransferException(interruptMessage);
            }
        } catch (TransferException e) {
            throw passThrough(e);
        }
    }

    @Override
    public void interrupt() {
        interrupted = true;
        super.interrupt();
    }

    public static void setLabel(String label) {
        InterruptibleThread.label = label;
    }

    public static String getLabel() {
        return label;
    }

    private static TransferException passThrough(TransferException toThrow) {
        return toThrow;
    }

}
