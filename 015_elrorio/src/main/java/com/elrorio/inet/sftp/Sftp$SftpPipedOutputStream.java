package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Sftp$SftpPipedOutputStream extends PipedOutputStream implements Runnable {

    private final Sftp sftp;
    private final String remotePath;
    private final long offset;
    private final long length;
    private final PipedInputStream input;
    private final Lock lock;
    private final Condition done;
    private boolean finished;
    private volatile Exception error;

    public static Sftp$SftpPipedOutputStream streamFor(Sftp sftp, String remotePath, long offset, long length) throws Exception {
        PipedInputStream pipe = new PipedInputStream();
        Sftp$SftpPipedOutputStream out = new Sftp$SftpPipedOutputStream(sftp, remotePath, offset, length, pipe);
        out.connect(pipe);
        return out;
    }

    private Sftp$SftpPipedOutputStream(Sftp sftp, String remotePath, long offset, long length, PipedInputStream input) {
        Preconditions.checkNotNull(sftp);
        this.sftp = sftp;
        Preconditions.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        this.length = length;
        Preconditions.checkNotNull(input);
        this.input = input;

        this.lock = new ReentrantLock();
        this.done = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            sftp.resumeUpload(input, length, remotePath, offset);
        }
        catch (Exception e) {
            error = e;
        }
        finally {
            finished = true;
            done.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {
        super.write(b);
        throwIfFailed();
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        throwIfFailed();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitFinished();
        throwIfFailed();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitFinished();
        throwIfFailed();
    }

    private void awaitFinished() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    done.await(1, TimeUnit.MILLISECONDS);
                }
                catch (Exception ignored) {
                    interrupted = true;
                }
            }
        }
        finally {
            lock.unlock();
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void throwIfFailed() throws IOException {
        if (error != null) {
            throw StreamUtils.toIOException(error);
        }
    }
}
