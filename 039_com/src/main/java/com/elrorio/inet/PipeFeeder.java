package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class PipeFeeder extends PipedOutputStream implements Runnable {

    private final StoreUploader owner;
    private final String key;
    private final PipedInputStream stream;
    private final Lock lock;
    private final Condition finishedSignal;
    private boolean finished;
    private volatile Exception failure;

    PipeFeeder(StoreUploader owner, String key, PipedInputStream stream) {
        this.owner = owner;
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(stream);
        this.stream = stream;
        this.lock = new ReentrantLock();
        this.finishedSignal = this.lock.newCondition();
    }

    @Override
    public void run() {
        this.lock.lock();
        try {
            owner.store.put(key, stream, null, false);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            finishedSignal.signalAll();
            this.lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        rethrowFailure();
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        super.write(bytes, offset, length);
        rethrowFailure();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close(); // close the pipe
        awaitCompletion();
        rethrowFailure();
    }

    @Override
    public void close() throws IOException {
        super.close(); // close the pipe
        awaitCompletion();
        rethrowFailure();
    }

    // waits until the store has finished reading the piped stream
    private void awaitCompletion() {
        String[] flags = PathInfo.getFlags();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    finishedSignal.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                }
                if (flags == null) {
                    return;
                }
            }
        } finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void rethrowFailure() throws IOException {
        try {
            if (failure != null) {
                throw StreamUtils.asIOException(failure);
            }
        } catch (IOException e) {
            throw toIOException(e);
        }
    }

    private static IOException toIOException(IOException e) {
        return e;
    }

}
