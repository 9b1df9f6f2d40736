package com.elrorio.filetransfer;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * OutputStream for performing upload operations.
 *
 * The input of the operation represented by this stream represents the output for the java.io.PipedOutputStream
 * objects contained in it.
 */
public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {

    private final FileTransfer transfer;
    private final String remotePath;
    private final long offset;
    private final long length;
    private final PipedInputStream input;
    private final Lock lock;
    private final Condition finishedCondition;

    private boolean finished;
    private volatile Exception error;

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String remotePath, long offset, long length) throws Exception {
        PipedInputStream input = new PipedInputStream();
        FileTransferPipedOutputStream output = new FileTransferPipedOutputStream(transfer, remotePath, offset, length, input);
        output.connect(input);
        return output;
    }

    private FileTransferPipedOutputStream(FileTransfer transfer, String remotePath, long offset, long length, PipedInputStream input) {
        Preconditions.checkNotNull(transfer);
        this.transfer = transfer;
        Preconditions.checkNotNull((Object) remotePath);
        this.remotePath = remotePath;
        this.offset = offset;
        this.length = length;
        Preconditions.checkNotNull(input);
        this.input = input;
        lock = new ReentrantLock();
        finishedCondition = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();

        try {
            transfer.resumeUpload(input, length, remotePath, offset);

        } catch (Exception e) {
            error = e;

        } finally {
            finished = true;
            finishedCondition.signalAll();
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
        awaitFinish();
        checkError();
    }

    @Override
    public void close() throws IOException {
        super.close();
        awaitFinish();
        checkError();
    }

    private void awaitFinish() {
        boolean interrupted = false;
        lock.lock();

        try {
            while (!finished) {
                try {
                    finishedCondition.await(1L, TimeUnit.MILLISECONDS);

                } catch (Exception ign) {
                    // keep trying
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
}
