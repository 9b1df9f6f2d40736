package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.buffer.ByteArrayBuffer;
import com.elrorio.util.net.connection.ConnectionException;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$NonBlockingWriter implements Channel$Writer {

    final Channel channel;
    private final ByteArrayBuffer dataBuffer;
    private final ByteArrayBuffer stderrBuffer;
    private final Lock lock;

    public Channel$NonBlockingWriter(Channel channel) {
        this.channel = channel;
        this.dataBuffer = new ByteArrayBuffer(2 * channel.remoteMaxPacketSize);
        this.stderrBuffer = new ByteArrayBuffer(2 * channel.remoteMaxPacketSize);
        this.lock = new ReentrantLock();
    }

    @Override
    public int write(byte[] bytes, int offset, int length, boolean stderr) throws ConnectionException {
        lock.lock();
        try {
            int dataLength = channel.nextDataPacketSize(length);
            ByteArrayBuffer buffer = stderr ? stderrBuffer : dataBuffer;

            if (dataLength > 0 && buffer.isEmpty()) {
                channel.sendData(bytes, offset, dataLength, stderr);
                return dataLength;
            } else {
                buffer.write(bytes, offset, length);
                return length;
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void adjustWindow(long bytesToAdd) {
        lock.lock();
        try {
            channel.remoteWindow.increase(bytesToAdd);
            flushBuffer(dataBuffer);
            flushBuffer(stderrBuffer);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        //do nothing
    }

    private void flushBuffer(ByteArrayBuffer buffer) {
        try {
            int sent = 0;
            int length = buffer.size();

            while (length > 0) {
                int dataLength = channel.nextDataPacketSize(length);

                if (dataLength > 0) {
                    channel.sendData(buffer.array(), sent, dataLength, buffer == stderrBuffer);
                    sent += dataLength;
                    length -= dataLength;
                } else {
                    break;
                }
            }

            buffer.skip(sent);
        } catch (Exception e) {
            channel.logErrorSendingMessage(e);
        }
    }
}
