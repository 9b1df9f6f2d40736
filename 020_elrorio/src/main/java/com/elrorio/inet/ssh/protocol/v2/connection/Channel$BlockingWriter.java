package com.elrorio.inet.ssh.protocol.v2.connection;

import com.elrorio.util.net.connection.Connection$ConnectionException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Channel$BlockingWriter implements Channel$Writer {
    final Channel channel;
    private final Lock lock;
    private final Condition windowChanged;
    private volatile boolean closed;

    public Channel$BlockingWriter(Channel channel) {
        this.channel = channel;
        lock = new ReentrantLock();
        windowChanged = lock.newCondition();
    }

    @Override
    public int write(byte[] buffer, int offset, int length, boolean extended) throws Connection$ConnectionException {
        lock.lock();
        try {
            awaitWindow();

            int dataToWrite = channel.nextDataPacketSize(length);
            channel.sendData(buffer, offset, dataToWrite, extended);

            return dataToWrite;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void adjustWindow(long delta) {
        lock.lock();
        try {
            channel.remoteWindow.increase(delta);
            windowChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        lock.lock();
        try {
            closed = true;
            windowChanged.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void awaitWindow() {
        while (channel.remoteWindow.size() == 0) {
            if (closed) return;
            try {
                windowChanged.await(Channel.WRITE_ALLOWED_TIMEOUT.value, Channel.WRITE_ALLOWED_TIMEOUT.unit);
            } catch (InterruptedException e) {
                // keep waiting until the window opens or the writer is closed
            }
        }
    }

}
