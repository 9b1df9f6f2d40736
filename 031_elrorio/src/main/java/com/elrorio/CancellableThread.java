package com.elrorio;

/**
 * Simple extension of regular thread, which allows to cancel transfer.
 */
public class CancellableThread extends Thread
{

    /** Indicates that transfer is cancelled. */
    protected boolean cancelled = false;

    public static int defaultLimit = 100;
    public static boolean verbose = false;

    /**
     * Creates thread with given thread group and Name.
     * @param threadgroup parent thread group
     * @param s thread name
     */
    public CancellableThread(ThreadGroup threadgroup, String s)
    {
        super(threadgroup, s);
    }

    /**
     * Checks whether transfer is cancelled. Throws TransferException if transfer is cancelled, otherwise does nothing.
     * @throws TransferException if transfer is cancelled.
     */
    protected void checkCancelled()
        throws TransferException
    {
        if(cancelled)
        {
            throw new TransferException(strings);
        } else
        {
            return;
        }
    }

    @Override
    public void interrupt()
    {
        cancelled = true;
        super.interrupt();
    }

    private static final String strings = decodeString(toKeyChars(""));

    private static char[] toKeyChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decodeString(char chars[])
    {
        char buffer[] = chars;
        int i = buffer.length;
        for(int j = 0; j < i;)
        {
            buffer[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 109 : 24 : 76 : 43 : 117;
            j++;
        }

        return (new String(buffer)).intern();
    }

}
