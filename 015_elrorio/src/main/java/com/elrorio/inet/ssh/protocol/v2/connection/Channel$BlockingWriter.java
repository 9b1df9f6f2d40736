package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.transport.connection.TransportException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$BlockingWriter implements Channel$Writer
{

    public Channel$BlockingWriter(final Channel channel)
    {
        this.channel = channel;
        
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    @Override
    public int write(final byte bytes[], final int offset, final int length, final boolean extended)
        throws TransportException
    {
        lock.lock();
        try
        {
            waitForWindow();

            final int writeSize = channel.nextDataPacketSize(length);
            channel.sendData(bytes, offset, writeSize, extended);
            return writeSize;
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void adjustWindow(final long amount)
    {
        lock.lock();
        try
        {
            channel.remoteWindow.increase(amount);
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void close()
    {
        lock.lock();
        try
        {
            writerClosed = true;
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    private void waitForWindow()
    {
        final boolean enabled = SessionConnection.enabled;
        while(channel.remoteWindow.size() == 0L)
        {
            if(enabled)
            {
                continue;
            }
            if(writerClosed)
            {
                return;
            }
            try
            {
                condition.await(Channel.WRITE_ALLOWED_TIMEOUT.value, Channel.WRITE_ALLOWED_TIMEOUT.unit);
            }
            catch(InterruptedException ex)
            {
                // keep waiting for the remote window to open
            }
        }
    }

    private final Lock lock;
    private final Condition condition;
    private volatile boolean writerClosed;
    final Channel channel;
}
