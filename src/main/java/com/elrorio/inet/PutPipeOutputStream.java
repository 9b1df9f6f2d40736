/*
 * Sends written bytes to the server on a separate thread: callers write into this pipe while run()
 * hands the PipedInputStream to the service client's put under the given key. Closing or flushing
 * ends the pipe so the put sees end of input, then waits for run() to set finished and rethrows
 * any failure it recorded as an IOException.
 */
package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Output stream whose data is put to the server through a piped input stream.
 */
class PutPipeOutputStream extends PipedOutputStream implements Runnable {

    private final String key;
    private final PipedInputStream source;
    private final Lock lock;
    private final Condition lockCondition;
    private boolean finished;
    /**
     * Volatile because write() reads it on the caller's thread without taking the lock.
     */
    private volatile Exception failure;

    private PutPipeOutputStream(WebDavService service, String key, PipedInputStream source) {
        this.service = service;
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(source);
        this.source = source;
        lock = new ReentrantLock();
        lockCondition = lock.newCondition();
    }

    @Override
    public void run() {
        // The lock is held for the whole put, so awaitDone cannot take it while the put is
        // running.
        lock.lock();
        try {
            service.client.put(key, source, null, false);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            lockCondition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwPendingError();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        super.write(buf, off, len);
        throwPendingError();
    }

    @Override
    public synchronized void flush() throws IOException {
        // Like close(), flush ends the pipe and blocks until the upload finishes.
        super.close();     // read from this will complete
        awaitDone();
        throwPendingError();
    }

    @Override
    public void close() throws IOException {
        super.close();     // read from this will complete
        awaitDone();
        throwPendingError();
    }

    private void awaitDone() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    // The timed wait rechecks finished in a loop, so a missed signal costs at most
                    // one interval.
                    lockCondition.await(1L, TimeUnit.MILLISECONDS);

                } catch (Exception ex) {
                    // An interrupt does not stop the wait. It is remembered and restored on the
                    // thread after the lock is released.
                    interrupted = true;
                }

            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void throwPendingError() throws IOException {
        if (failure != null) {
            throw IoUtils.toIoException(failure);
        }
    }

    final WebDavService service;

}
