package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.io.DataBuffer;
import com.elrorio.util.net.connection.Connection$ConnectionException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$NonBlockingWriter implements Channel$Writer {
    final Channel channel;
    private final DataBuffer dataBuffer;
    private final DataBuffer extendedDataBuffer;
    private final Lock lock;

    public Channel$NonBlockingWriter(Channel channel) {
        this.channel = channel;
        dataBuffer = new DataBuffer(2 * channel.remoteMaxPacketSize);
        extendedDataBuffer = new DataBuffer(2 * channel.remoteMaxPacketSize);
        lock = new ReentrantLock();
    }

    @Override
    public int write(byte[] buffer, int offset, int length, boolean extended) throws Connection$ConnectionException {
        lock.lock();
        try {
            int dataToWrite = channel.nextDataPacketSize(length);
            DataBuffer toUse = extended ? extendedDataBuffer : dataBuffer;
            if (dataToWrite > 0 && toUse.hasFullPacket()) {
                channel.sendData(buffer, offset, dataToWrite, extended);
                return dataToWrite;
            }
            toUse.write(buffer, offset, length);
            return length; // just do not tell connection users that we did not write whole packet
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void adjustWindow(long delta) {
        lock.lock();
        try {
            channel.remoteWindow.increase(delta);
            flushBuffer(dataBuffer);
            flushBuffer(extendedDataBuffer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        // noop
    }

    private void flushBuffer(DataBuffer from) {
        try {
            int offset = 0;
            int toWrite = from.size();
            while (toWrite > 0) {
                int dataToWrite = channel.nextDataPacketSize(toWrite);
                if (dataToWrite <= 0) break;
                channel.sendData(from.contents(), offset, dataToWrite, from == extendedDataBuffer);
                offset += dataToWrite;
                toWrite -= dataToWrite;
            }
            from.discard(offset);
        } catch (Exception e) {
            channel.logErrorSendingMessage(e);
        }
    }

}
