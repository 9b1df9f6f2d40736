/*
 * Uploads an Azure Data Lake file from bytes written to this stream. open connects the stream to a
 * 64 KiB piped input, and a separate thread must call run, which hands that input and the declared
 * length to the file client. The threads share the lock, finished flag and volatile failure. flush
 * or close end the pipe, wait in awaitCompletion and rethrow any upload error as an IOException.
 */
package com.elrorio.inet.synchronizer.adapter;

import com.azure.storage.file.datalake.DataLakeFileClient;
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

public class DataLakeUploadStream extends PipedOutputStream implements Runnable {

    private final DataLakeFileClient client;
    private final InputStream input;
    /**
     * The byte count is fixed at open and passed unchanged to the upload call.
     */
    private final long length;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;

    public static DataLakeUploadStream open(DataLakeFileClient client, long length) throws Exception {
        // Once the 65536-byte buffer is full, a write blocks until the upload in run drains it.
        PipedInputStream input = new PipedInputStream(65536);
        DataLakeUploadStream writer = new DataLakeUploadStream(client, input, length);
        writer.connect(input);
        return writer;
    }

    private DataLakeUploadStream(DataLakeFileClient client, InputStream input, long length) {
        Parameters.assertNotNull(client);
        this.client = client;
        Parameters.assertNotNull(input);
        this.input = input;
        this.length = length;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public void run() {
        lock.lock();
        try {
            // The true argument lets the upload replace a file that already exists at the client's
            // path.
            client.upload(input, length, true);
        } catch (Exception e) {
            failure = e;
            // Closing the reading end makes blocked or later writes fail with IOException, and
            // write then replaces that error with this recorded failure.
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
            // A pipe error is reported as the upload's own exception when one was recorded, so the
            // caller sees the cause rather than a closed pipe.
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
        boolean async = AbstractUploadStream.isAsync();
        boolean interrupted = false;
        lock.lock();
        try {
            // Taking the lock already waits for a running upload, because run holds it throughout.
            // In sync mode the loop then ends only once finished is set, while async mode leaves
            // after the first wait of at most 1 ms.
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
