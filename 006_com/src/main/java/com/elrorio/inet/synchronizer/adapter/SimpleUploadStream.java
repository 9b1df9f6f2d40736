package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SimpleUploadStream extends UploadPipe {

    private final PutObjectRequest putRequest;
    private final Lock lock;
    private final Condition uploadDone;
    private boolean finished;
    private volatile Exception failure;
    final S3Storage storage;

    private SimpleUploadStream(S3Storage storage, PutObjectRequest putRequest) {
        this.storage = storage;
        Parameters.assertNotNull(putRequest);
        this.putRequest = putRequest;
        lock = new ReentrantLock();
        uploadDone = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            storage.client.putObject(putRequest);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            uploadDone.signalAll();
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
        boolean sync = SyncMode.isSync();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    uploadDone.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }
                if (!sync)
                    break;
            }
        } finally {
            lock.unlock();
            if (interrupted)
                Thread.currentThread().interrupt();
        }
    }

    private void checkFailure() throws IOException {
        if (failure != null)
            throw StreamUtils.toIOException(failure);
    }
}
