package com.elrorio.filetransfer;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String remotePath, long fileSize, long offset) throws Exception {
        PipedInputStream in = new PipedInputStream(64 * 1024);
        FileTransferPipedOutputStream out = new FileTransferPipedOutputStream(transfer, remotePath, fileSize, offset, in);
        out.connect(in);
        return out;
    }

    private final FileTransfer transfer;
    private final String remotePath;
    private final long fileSize;
    private final long offset;
    private final PipedInputStream input;
    private final Lock lock;
    private final Condition doneCondition;

    private boolean finished;
    private volatile Exception failure;

    private FileTransferPipedOutputStream(FileTransfer transfer, String remotePath, long fileSize, long offset, PipedInputStream input) {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        this.fileSize = fileSize;
        this.offset = offset;
        Parameters.assertNotNull(input);
        this.input = input;
        this.lock = new ReentrantLock();
        this.doneCondition = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();
        try {
            transfer.resumeUpload(input, offset, remotePath, fileSize);

        } catch (Exception e) {
            failure = e;

        } finally {
            finished = true;
            doneCondition.signalAll();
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
                    doneCondition.await(1, TimeUnit.MILLISECONDS);

                } catch (Exception ignore) {
                    // keep waiting until the upload has finished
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

    private void throwIfFailed() throws IOException {
        if (failure != null) {
            throw IoUtils.asIoException(failure);
        }
    }
}
