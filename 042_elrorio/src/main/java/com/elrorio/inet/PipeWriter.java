package com.elrorio.inet;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PipeWriter extends PipedOutputStream implements Runnable {
    private final String name;
    private final PipedInputStream stream;
    private final Lock lock;
    private final Condition ready;
    private boolean finished;
    private volatile Exception failure;
    final WebDavFileProvider owner;

    @Override
    public void run() {
        lock.lock();
        try {
            owner.client.put(name, stream, null, false);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            ready.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        checkFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checkFailure();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    private void awaitCompletion() {
        Preconditions[] callbacks = WebDavFileProvider.getCallbacks();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    ready.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }
                if (callbacks == null) {
                    break;
                }
            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw ExceptionUtils.toIOException(failure);
        }
    }

    PipeWriter(WebDavFileProvider provider, String name, PipedInputStream stream) {
        owner = provider;
        Preconditions.requireNonNull(name);
        this.name = name;
        Preconditions.requireNonNull(stream);
        this.stream = stream;
        lock = new ReentrantLock();
        ready = lock.newCondition();
    }

}
