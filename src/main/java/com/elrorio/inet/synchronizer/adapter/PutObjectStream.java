/*
 * Sends a single object upload through the object storage client held by the source. run, on a
 * separate thread, passes the stored PutObjectRequest to putObject and records any exception.
 * Callers write to the inherited pipe, then flush or close it to end the data, wait in
 * awaitCompletion and get an upload error back as an IOException. Write calls also rethrow a
 * failure that was already recorded.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PutObjectStream extends AbstractUploadStream {

    final IterableFileSource source;
    private final PutObjectRequest request;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;

    PutObjectStream(IterableFileSource source, PutObjectRequest request) {
        this.source = source;
        Parameters.assertNotNull(request);
        this.request = request;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public void run() {
        lock.lock();
        try {
            // The lock is held for the whole call, so a closer that reaches awaitCompletion blocks
            // on the lock until putObject returns.
            source.client.putObject(request);
        } catch (Exception e) {
            failure = e;
        } finally {
            // finished is set in finally so waiters are released whether putObject succeeded or
            // threw.
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        throwFailure();
    }

    // flushing ends the stream and waits for the upload to finish
    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        throwFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        throwFailure();
    }

    private void awaitCompletion() {
        boolean sync = AbstractUploadStream.isSync();
        boolean interrupted = false;
        lock.lock();
        try {
            // Each wait lasts at most 1 ms before finished is checked again. An interrupt is
            // remembered and restored only after the lock is released, and outside sync mode the
            // loop leaves after the first wait.
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                    if (!sync) {
                        break;
                    }
                }

                if (!sync) {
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

    private void throwFailure() throws IOException {
        if (failure != null) {
            throw Exceptions.toIOException(failure);
        }
    }
}
