/*
 * Streams bytes into a MinIO object upload that runs on another thread. The caller writes into
 * this pipe while run, on a separate thread, calls the adapter's client with the stored
 * PutObjectArgs. Both threads share the lock, condition, finished flag and volatile failure. flush
 * or close end the pipe, wait in awaitCompletion and rethrow any upload error as an IOException.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import io.minio.PutObjectArgs;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MinioPutStream extends PipedOutputStream implements Runnable {

    final MinioAdapter adapter;
    private final PutObjectArgs args;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;

    MinioPutStream(MinioAdapter adapter, PutObjectArgs args) {
        this.adapter = adapter;
        Parameters.assertNotNull(args);
        this.args = args;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    /**
     * The lock is held for the whole upload, so awaitCompletion, which takes the same lock, cannot
     * see finished until putObject has returned or thrown.
     */
    public void run() {
        lock.lock();
        try {
            adapter.client.putObject(args);
        } catch (Exception e) {
            failure = e;
        } finally {
            // This is set and signalled in finally, so waiters are released on success and on
            // failure alike.
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        // failure is volatile, so an exception recorded by the upload thread is seen here and
        // thrown after the bytes have been handed to the pipe.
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
        // Closing the pipe tells the reading side that no more data follows, and any write after
        // this fails with IOException.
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
        boolean async = AbstractUploadStream.isAsync();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                    if (async) {
                        break;
                    }
                }

                if (async) {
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
