package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {
    private final FileTransfer transfer;
    private final String remotePath;
    private final long length;
    private final long offset;
    private final PipedInputStream inputStream;

    private final Lock lock;
    private final Condition condition;
    private boolean finished;

    private volatile Exception failure;

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String remotePath, long length, long offset) throws Exception {
            PipedInputStream pis = new PipedInputStream(65536);
            FileTransferPipedOutputStream outputStream = new FileTransferPipedOutputStream(transfer, remotePath, length, offset, pis);
            outputStream.connect(pis);
            return outputStream;

    }

    private FileTransferPipedOutputStream(FileTransfer transfer, String remotePath, long length, long offset, PipedInputStream inputStream) {
        super();

        Parameters.assertNotNull(transfer);
        this.transfer = transfer;

        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;

        this.length = length;
        this.offset = offset;

        Parameters.assertNotNull(inputStream);
        this.inputStream = inputStream;

        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            transfer.resumeUpload(inputStream, offset, remotePath, length);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            condition.signalAll();
            lock.unlock();
        }
    }

@Override
    public void write(int oneByte) throws IOException {
        super.write(oneByte);
        rethrowFailure();
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        super.write(buffer, offset, len);
        rethrowFailure();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close();
        waitForCompletion();
        rethrowFailure();
    }

    @Override
    public void close() throws IOException {
        super.close();
        waitForCompletion();
        rethrowFailure();
    }

    private void waitForCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                    interrupted = true;
                }
            }
        } finally {
            lock.unlock();
            if (interrupted)
                Thread.currentThread().interrupt();
        }

    }

    private void rethrowFailure() throws IOException {
        if (failure != null)
            throw IoUtils.toIOException(failure);

    }
}
