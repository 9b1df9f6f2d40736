package com.elrorio.util.security;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.FtpEventListener;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class CallableThread extends Thread
{
    final Callable callable;
    final AtomicReference result;
    final AtomicReference error;
    final CountDownLatch latch;

    CallableThread(final String name, final Callable c, final AtomicReference r, final AtomicReference e, final CountDownLatch l)
    {
        super(name);

        callable = c;
        result = r;
        error = e;
        latch = l;

        if(FtpEventListener.getValue() != null)
        {
            FtpException.setFlags(new int[0x05]);
        }
    }

    @Override
    public void run()
    {
        try
        {
            final Object o = callable.call();

            result.set(o);
        }
        catch(final Exception e)
        {
            error.set(e);
        }
        finally
        {
            latch.countDown();
        }
    }
}
