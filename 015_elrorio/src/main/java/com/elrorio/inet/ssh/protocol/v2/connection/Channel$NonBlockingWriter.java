package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.transport.connection.TransportException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$NonBlockingWriter implements Channel$Writer
{
  
  public Channel$NonBlockingWriter(final Channel channel)
    {
    	this.channel = channel;
        dataBuffer = new ByteArrayBuilder(channel.remoteMaxPacketSize << 1);
        extendedDataBuffer = new ByteArrayBuilder(channel.remoteMaxPacketSize << 1);
        lock = new ReentrantLock();
    }

    @Override
    public int write(final byte bytes[], final int offset, final int length, final boolean extended)
        throws TransportException
    {
    	final boolean enabled = SessionConnection.enabled;
        int bytesWritten;
        lock.lock();
        try
        {
            bytesWritten = channel.nextDataPacketSize(length);
            final ByteArrayBuilder buffer = extended ? extendedDataBuffer : dataBuffer;
            if(!enabled)
            {
                if(bytesWritten > 0 && buffer.isEmpty())
                    channel.sendData(bytes, offset, bytesWritten, extended);
                else
                {
                    // buffer the data while the window is full or earlier data is still pending
                    buffer.write(bytes, offset, length);
                    bytesWritten = length;
                }
            }
        }
        finally
        {
            lock.unlock();
        }
        return bytesWritten;
    }

    @Override
    public void adjustWindow(final long amount)
    {
        lock.lock();
        try
        {
            channel.remoteWindow.increase(amount);
            flushBuffer(dataBuffer);
            flushBuffer(extendedDataBuffer);
        }
        finally
        {
            lock.unlock();
        }
    }

    @Override
    public void close()
    {
        // nothing to do
    }

    private void flushBuffer(final ByteArrayBuilder buffer)
    {
    	final boolean enabled = SessionConnection.enabled;
        try
        {
            int offset = 0;
            int length = buffer.size();
            int size;
            while(length > 0 && (size = channel.nextDataPacketSize(length)) > 0)
            {
                channel.sendData(buffer.getBuffer(), offset, size, buffer == extendedDataBuffer);
                offset += size;
                length -= size;
                if(enabled)
                    break;
            }
            buffer.discard(offset);
        }
        catch(Exception ex)
        {
            channel.logErrorSendingMessage(ex);
        }
    }

    final Channel channel;
    private final ByteArrayBuilder dataBuffer;
    private final ByteArrayBuilder extendedDataBuffer;
    private final Lock lock;
    
}
