package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.net.connection.ConnectionException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$BlockingWriter implements Channel$Writer {

    final Channel channel;
    private final Lock lock;
    private final Condition writeAllowed;
    private volatile boolean closed;

    public Channel$BlockingWriter(Channel channel) {
        this.channel = channel;
        this.lock = new ReentrantLock();
        this.writeAllowed = lock.newCondition();
    }

    @Override
    public int write(byte[] bytes, int offset, int length, boolean stderr) throws ConnectionException {
        lock.lock();
        try {
            awaitWindow();
            int dataLength = channel.nextDataPacketSize(length);
            channel.sendData(bytes, offset, dataLength, stderr);
            return dataLength;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void adjustWindow(long bytesToAdd) {
        lock.lock();
        try {
            channel.remoteWindow.increase(bytesToAdd);
            writeAllowed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        lock.lock();
        try {
            closed = true;
            writeAllowed.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void awaitWindow() {
        while (channel.remoteWindow.size() == 0) {
            if (closed) {
                return;
            }
            try {
                writeAllowed.await(Channel.WRITE_ALLOWED_TIMEOUT.value, Channel.WRITE_ALLOWED_TIMEOUT.unit);
            } catch (InterruptedException e) { /*may wake up the thread*/ }
        }
    }
}
