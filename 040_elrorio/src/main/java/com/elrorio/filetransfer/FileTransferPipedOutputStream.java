package com.elrorio.filetransfer;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.Checks;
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
    private final long size;
    private final PipedInputStream input;

    private final Lock lock;
    private final Condition changed;
    private boolean done;

    private volatile Exception failure;

    public static FileTransferPipedOutputStream streamFor(FileTransfer transfer, String filename, long offset, long size) throws Exception {

        PipedInputStream input = new PipedInputStream(64 * 1024);
        FileTransferPipedOutputStream output = new FileTransferPipedOutputStream(transfer, filename, offset, size, input);

        output.connect(input);

        return output;
    }

    private FileTransferPipedOutputStream(FileTransfer transfer, String filename, long offset, long size, PipedInputStream input) {
        Checks.notNull(transfer);
        this.transfer = transfer;
        Checks.notNull((Object) filename);
        this.filename = filename;
        this.offset = offset;
        this.size = size;
        Checks.notNull(input);
        this.input = input;

        lock = new ReentrantLock();
        changed = lock.newCondition();
    }

    @Override
    public void run() {

        lock.lock();
        try {

            transfer.resumeUpload(input, size, filename, offset);

        } catch (Exception e) {

            failure = e;

        } finally {

            done = true;

            changed.signalAll();
            lock.unlock();
        }
    }

    @Override
    public void write(int b) throws IOException {

        super.write(b);
        rethrowFailure();
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {

        super.write(buf, off, len);
        rethrowFailure();
    }

    @Override
    public synchronized void flush() throws IOException {

        super.close();
        awaitCompletion();
        rethrowFailure();
    }

    @Override
    public void close() throws IOException {

        super.close();
        awaitCompletion();
        rethrowFailure();
    }

    private void awaitCompletion() {

        Message[] messages = FileTransferEvent.messages();
        boolean interrupted = false;
        lock.lock();
        try {

            while (!done) {

                try {

                    changed.await(1, TimeUnit.MILLISECONDS);

                } catch (Exception e) {

                    interrupted = true;
                    if (messages != null) {
                        break;
                    }
                    continue;
                }

                if (messages != null) {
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

    private void rethrowFailure() throws IOException {

        Message[] messages = FileTransferEvent.messages();
        if (messages != null || failure != null) {
            throw StreamUtils.toIOException(failure);
        }
    }

}
