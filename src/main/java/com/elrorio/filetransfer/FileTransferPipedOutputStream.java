/*
 * Turns writes into an upload: bytes written here pass through a 65536-byte pipe to a
 * PipedInputStream, which run() hands to FileTransfer.resumeUpload. run() must execute on a
 * separate thread, because writes block once the pipe is full and nothing is reading it. close and
 * flush close the pipe, wait until run has finished, and rethrow any upload exception as an
 * IOException. The lock and its condition coordinate the writer and the uploading thread.
 */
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

/**
 * A PipedOutputStream variant whose PipedInputStream is used to perform the transfer.
 *
 */
public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {

    /**
     * Connects the pipe before returning. The caller still has to start the returned stream as a
     * Runnable on another thread before writing past 65536 bytes.
     */
    public static FileTransferPipedOutputStream streamFor(FileTransfer fileTransfer, String remotePath, long startOffset, long length) throws Exception {
        PipedInputStream inputStream = new PipedInputStream(65536);
        FileTransferPipedOutputStream outputStream = new FileTransferPipedOutputStream(fileTransfer, remotePath, startOffset, length, inputStream);
        outputStream.connect(inputStream);
        return outputStream;
    }

    private final FileTransfer transfer;
    private final String remotePath;
    private final long startOffset;
    private final long length;
    private final PipedInputStream inputStream;
    private final Lock lock;
    private final Condition doneCondition;
    /**
     * done is only touched while the lock is held. error is volatile because the write methods
     * read it without the lock.
     */
    private boolean done;
    private volatile Exception error;

    private FileTransferPipedOutputStream(FileTransfer transfer, String remotePath, long startOffset, long length, PipedInputStream inputStream) {
        Parameters.assertNotNull(transfer);
        this.transfer = transfer;
        Parameters.assertNotNull(remotePath);
        this.remotePath = remotePath;
        this.startOffset = startOffset;
        this.length = length;
        Parameters.assertNotNull(inputStream);
        this.inputStream = inputStream;
        lock = new ReentrantLock();
        doneCondition = lock.newCondition();
    }

    @Override
    public void run() {
        // The lock is held for the whole upload, so awaitCompletion cannot take it again until run
        // has finished.
        lock.lock();
        try {
            transfer.resumeUpload(inputStream, length, remotePath, startOffset);
        } catch (Exception e) {
            error = e;
        } finally {
            // Set in finally so that waiters are released even when the upload throws.
            done = true;
            doneCondition.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int i) throws IOException {
        super.write(i);
        // Reports an upload failure as soon as it has been recorded, instead of only at close.
        rethrowError();
    }

    @Override
    public void write(byte[] bytes, int i, int i1) throws IOException {
        super.write(bytes, i, i1);
        rethrowError();
    }

    @Override
    public synchronized void flush() throws IOException {
        super.close(); // flush things before we check for an error.
        awaitCompletion();
        rethrowError();
    }

    @Override
    public void close() throws IOException {
        // Closing the pipe gives the upload's reader end of data before this thread waits.
        super.close(); // flush things before we check for an error.
        awaitCompletion();
        rethrowError();
    }

    private void awaitCompletion() {
        boolean interrupted = false;
        lock.lock();
        try {
            while (!done) {
                try {
                    // The timed wait rechecks done every millisecond. An interrupt is remembered
                    // and restored after the loop instead of ending the wait.
                    doneCondition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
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

    private void rethrowError() throws IOException {
        if (error != null) {
            throw StreamUtils.toIOException(error);
        }
    }

}
