package com.elrorio.inet.synchronizer.adapter;

import com.amazonaws.services.s3.model.PutObjectRequest;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PutObjectUploader extends AbstractUploadStream {

    PutObjectUploader(S3Adapter adapter, PutObjectRequest request) {
        this.adapter = adapter;
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public void run() {
        lock.lock();
        try {
            adapter.client.putObject(request);
        } catch (Exception e) {
            error = e;
        } finally {
            finished = true;
            done.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        checkError();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checkError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        checkError();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitCompletion();
        checkError();
    }

    private void awaitCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    done.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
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

    private void checkError() throws IOException {
        if (error != null) {
            throw IoUtils.toIOException(error);
        }
    }

    private final S3Adapter adapter;
    private final PutObjectRequest request;

    private final Lock lock = new ReentrantLock();
    private final Condition done = lock.newCondition();

    private boolean finished;
    private volatile Exception error;
}
