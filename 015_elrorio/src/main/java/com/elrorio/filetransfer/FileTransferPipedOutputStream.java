package com.elrorio.filetransfer;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileTransferPipedOutputStream extends PipedOutputStream implements Runnable {

    private final FileTransfer transfer;
    private final String filename;
    private final long offset;
    private final long length;
    private final PipedInputStream pipedInput;
    private final Lock lock;
    private final Condition condition;

    private boolean finished;

    private volatile Exception failure;

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String filename, long offset, long length) throws Exception {
        PipedInputStream input = new PipedInputStream(65536);
        FileTransferPipedOutputStream output = new FileTransferPipedOutputStream(transfer, filename, offset, length, input);
        output.connect(input);
        return output;
    }

    private FileTransferPipedOutputStream(FileTransfer transfer, String filename, long offset, long length, PipedInputStream input) {
        Preconditions.checkNotNull(transfer);
        this.transfer              = transfer;
        Preconditions.checkNotNull((Object) filename);
        this.filename              = filename;
        this.offset                = offset;
        this.length                = length;
        Preconditions.checkNotNull(input);
        this.pipedInput            = input;
        this.lock                  = new ReentrantLock();
        this.condition             = lock.newCondition();
    }

    @Override
    public void run() {
        lock.lock();

        try {
            transfer.resumeUpload(pipedInput, length, filename, offset);
        } catch (Exception e) {
            failure = e;
        } finally {
            finished = true;
            condition.signalAll();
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

    // Blocks until the upload thread has finished.
    private void awaitCompletion() {
        boolean skipChecks = FileTransferEvent.breakFlag();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    interrupted = true;
                    if (skipChecks) {
                        break;
                    }
                    continue;
                }
                if (skipChecks) {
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
        if (FileTransferEvent.breakFlag() || failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }

}
