package com.elrorio.inet.sftp;

import com.elrorio.util.Guard;
import com.elrorio.util.Probe;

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
    private final Condition condition;
    private boolean finished;
    private volatile Exception error;

    public static Sftp$SftpPipedOutputStream streamFor(Sftp sftp, String remotePath, long offset, long length) throws Exception {
        PipedInputStream input = new PipedInputStream();
        Sftp$SftpPipedOutputStream output = new Sftp$SftpPipedOutputStream(sftp, remotePath, offset, length, input);

        output.connect(input);
        return output;
    }

    private Sftp$SftpPipedOutputStream(Sftp sftp, String remotePath, long offset, long length, PipedInputStream input) {
        Guard.notNull(sftp);
        this.sftp = sftp;
        Guard.notNull(remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        this.length = length;
        Guard.notNull(input);
        this.input = input;

        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            sftp.resumeUpload(input, length, remotePath, offset);
        } catch (Exception e) {
            this.error = e;
        } finally {
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int data) throws IOException {
        super.write(data);
        checkError();
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        super.write(buffer, offset, length);
        checkError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        awaitFinished();
        checkError();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitFinished();
        checkError();
    }

    private void awaitFinished() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignore) {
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
            throw Probe.asIOException(error);
        }
    }
}
