/*
 * Uploads a Google Cloud Storage blob from bytes written to this stream. open connects the stream
 * to a 64 KiB piped input, and a separate thread must call run, which passes that input to
 * Bucket.create under the blob name. The threads share the lock, finished flag and volatile
 * failure. flush or close end the pipe, wait in awaitCompletion and rethrow any upload error as an
 * IOException.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.google.cloud.storage.Bucket;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BucketBlobWriter extends PipedOutputStream implements Runnable {

    private final Bucket bucket;
    private final String blobName;
    private final InputStream input;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;

    public static BucketBlobWriter open(Bucket bucket, String blobName) throws Exception {
        // The buffer holds 65536 bytes, and a write blocks once it is full until the upload in run
        // reads from it.
        PipedInputStream input = new PipedInputStream(65536);
        BucketBlobWriter writer = new BucketBlobWriter(bucket, blobName, input);
        // The pipe is connected before the writer is returned, because writing to an unconnected
        // pipe throws IOException.
        writer.connect(input);
        return writer;
    }

    private BucketBlobWriter(Bucket bucket, String blobName, PipedInputStream input) {
        Parameters.assertNotNull(bucket);
        this.bucket = bucket;
        Parameters.assertNotNull(blobName);
        this.blobName = blobName;
        Parameters.assertNotNull(input);
        this.input = input;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public void run() {
        lock.lock();
        try {
            bucket.create(blobName, input);
        } catch (Exception e) {
            failure = e;
            // Closing the reading end makes a writer that is blocked on a full buffer, or any
            // later write, fail at once instead of waiting for a reader that has stopped.
            try {
                input.close();
            } catch (IOException ignored) {
            }
        } finally {
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        try {
            super.write(b);
        } catch (IOException e) {
            throwFailure();
            throw e;
        }
        throwFailure();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            super.write(b, off, len);
        } catch (IOException e) {
            throwFailure();
            throw e;
        }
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
            // Each wait lasts at most 1 ms before finished is checked again. Outside sync mode the
            // loop leaves after the first wait, and an interrupt is restored only after the lock
            // is released.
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
