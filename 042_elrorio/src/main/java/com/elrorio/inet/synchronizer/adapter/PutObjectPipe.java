package com.elrorio.inet.synchronizer.adapter;

import com.ibm.cloud.objectstorage.services.s3.model.PutObjectRequest;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PutObjectPipe extends PipedOutputStream implements Runnable {

    private final PutObjectRequest request;
    private final Lock lock;
    private final Condition condition;

    private boolean finished;
    private volatile Exception failure;

    final CloudObjectStorageAdapter adapter;


    PutObjectPipe(CloudObjectStorageAdapter adapter, PutObjectRequest request) {
        this.adapter = adapter;
        Preconditions.requireNonNull(request);
        this.request = request;
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }


    @Override
    public void run() {
        lock.lock();
        try {
            adapter.client.putObject(request);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }


    @Override
    public void write(int value) throws IOException {
        super.write(value);
        checkError();
    }


    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        super.write(buffer, offset, length);
        checkError();
    }


    // Flushing ends the upload: the pipe is closed and the upload is awaited.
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
        boolean isDefaultBuffer = LocalFile.getDefaultBufferSize() != 0;
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                    if (isDefaultBuffer) {
                        break;
                    }
                }
                if (isDefaultBuffer) {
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


    private void checkError() throws IOException {
        try {
            if (failure != null) {
                throw StreamUtils.toIOException(failure);
            }
        } catch (IOException e) {
            throw toIOException(e);
        }
    }


    private static IOException toIOException(IOException cause) {
        return cause;
    }

}
