package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileTransferPipedOutputStream
    extends PipedOutputStream
    implements Runnable {

    private final FileTransfer transfer;
    private final String remotePath;
    private final long resumeOffset;
    private final PipedInputStream is;
    private final Lock lock;
    private final Condition condition;
    private final long totalSize;

    private boolean done;
    private volatile Exception failure;

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer,
        String remotePath,
        long resumeOffset,
        long totalSize) throws Exception {

        PipedInputStream is = new PipedInputStream(64 * 1024);
        FileTransferPipedOutputStream os =
            new FileTransferPipedOutputStream(transfer, remotePath, resumeOffset, totalSize, is);
        os.connect(is);
        return os;
    }

    private FileTransferPipedOutputStream(FileTransfer transfer,
        String remotePath,
        long resumeOffset,
        long totalSize,
        PipedInputStream is) {

        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        this.resumeOffset = resumeOffset;
        this.totalSize = totalSize;
        Parameters.assertNotNull(is);
        this.is = is;

        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();

    }

    public void run() {
        lock.lock();
        try {
            transfer.resumeUpload(is, totalSize, remotePath, resumeOffset);
        } catch (Exception e) {
            failure = e;
        } finally {
            done = true;
            condition.signalAll();
            lock.unlock();
        }
    }

    public void write(int b) throws IOException {
        super.write(b);
        checkFailure();
    }

    public void write(byte[] b, int off, int len) throws IOException {
        super.write(b, off, len);
        checkFailure();
    }

    public synchronized void flush() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    public void close() throws IOException {
        super.close();
        awaitCompletion();
        checkFailure();
    }

    private void awaitCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!done) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // keep waiting for the upload to finish; the interrupt is restored then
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

    private void checkFailure() throws IOException {
        if (failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }
}
