package com.elrorio.util.security;

import com.elrorio.inet.ftp.FtpException;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class ThreadRunner
{
    private static final String[] names;

    static
    {
        // Every entry after the first is prefixed by its length.
        final String[] decoded = new String[0x02];
        int count = 0x00;
        final String encoded = "";
        final int encodedLength = encoded.length();
        int partLength = 0x1a;
        int index = -0x01;
        while (true)
        {
            index++;
            final char[] chars = encoded.substring(index, index + partLength).toCharArray();
            for (int j = 0x00; j < chars.length; j++)
            {
                int initOrdinal;
                switch (j % 0x07)
                {
                    case 0x00:
                        initOrdinal = 0x0c;
                        break;
                    case 0x01:
                        initOrdinal = 0x1b;
                        break;
                    case 0x02:
                        initOrdinal = 0x7e;
                        break;
                    case 0x03:
                        initOrdinal = 0x48;
                        break;
                    case 0x04:
                        initOrdinal = 0x0e;
                        break;
                    case 0x05:
                        initOrdinal = 0x17;
                        break;
                    default:
                        initOrdinal = 0x50;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (0x37 ^ initOrdinal));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < encodedLength)
            {
                partLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        names = decoded;
    }

    private ThreadRunner()
    {
    }

    public static <R extends Runnable> R runInThread(final R checkedRunnable)
    {
        final CountDownLatch latch = new CountDownLatch(0x01);

        final Thread thread = new RunnableThread(ThreadRunner.names[0x00], checkedRunnable, latch);

        thread.setDaemon(true);

        thread.start();

        try
        {
            latch.await();
        }
        catch(final Exception e)
        {
        }

        return checkedRunnable;
    }

    public static <R, C extends Callable<R>> R callInThread(final C c) throws Exception
    {
        final CountDownLatch latch = new CountDownLatch(0x01);

        final AtomicReference<R> r = new AtomicReference<R>();

        final AtomicReference<Exception> e = new AtomicReference<Exception>();

        final Thread t = new CallableThread(ThreadRunner.names[0x01], c, r, e, latch);

        t.setDaemon(true);

        final int[] flags = FtpException.getFlags();

        t.start();

        try
        {
            latch.await();
        }
        catch(final Exception ex)
        {
        }

        final Exception ee = e.get();

        if(flags != null)
        {
            return (R) ee;
        }

        if(ee != null)
        {
            throw ee;
        }

        return r.get();
    }
}
