package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v4.messages.StatusCode;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SftpFileService4$WriteOperation implements Runnable {

    private final InputStream input;
    private final byte[] handle;
    private final FileService$TransferListener listener;
    private final Lock lock;
    private final Condition condition;
    private final AtomicInteger pendingRequests;
    private final AtomicReference<Exception> error;
    private final byte[] buffer;
    final SftpFileService4 service;
    private long offset;
    private long transferred;
    private volatile boolean eof;
    private volatile boolean done;
    private volatile boolean closed;


    public SftpFileService4$WriteOperation(SftpFileService4 service, InputStream input, byte[] handle, long offset, FileService$TransferListener listener) {
        this.service = service;
        this.input = input;
        this.handle = handle;
        this.offset = offset;
        this.listener = listener;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        pendingRequests = new AtomicInteger(0);
        error = new AtomicReference<>();
        buffer = new byte[SftpFileService4.blockSize(service)];
    }


    @Override
    public void run() {
        try {
            while (shouldContinue()) {
                Message response = SftpFileService4.readMessage(service);
                pendingRequests.decrementAndGet();
                SshFxpStatus status = (SshFxpStatus) response;
                if (status.code != StatusCode.SSH_FX_OK.code)
                    setError(new FileService$ServerException(status.code, status.message, status.languageTag));
            }
        } catch (Exception e) {
            setError(e);
        } finally {
            markDone();
        }

    }


    public void execute() throws Exception {
        for (; !SftpFileService4.isCancelled(service); ) {
            if (hasEndedOrFailed())
                break;
            readAndSend();
            waitForRequests();
        }
        sendClose();
    }


    private void waitForRequests() {
        while (pendingRequests.get() > SftpFileService4.maxPendingRequests(service)) {
            Time.millis(1L).sleepSafe();
        }
    }


    private boolean hasEndedOrFailed() {
        return eof || error.get() != null;
    }


    private void readAndSend() throws Exception {
        try {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                SftpFileService4.sendMessage(service, new SshFxpWrite(SftpFileService4.nextRequestId(service), handle, offset, buffer, 0, bytesRead));
                pendingRequests.incrementAndGet();
                offset += bytesRead;
                transferred += bytesRead;
                listener.onTransferProgress(transferred);
            } else {
                eof = true;
            }
        } catch (IOException e) {
            setError(e);
        }
    }


    private void sendClose() throws Exception {
        lock.lock();
        try {
            closed = true;
            SftpFileService4.sendMessage(service, new SshFxpClose(SftpFileService4.nextRequestId(service), handle));
            pendingRequests.incrementAndGet();
            awaitDone();
            throwError();
        } finally {
            lock.unlock();
        }
    }


    // Responses are read until the handle is closed and every request has been answered.
    private boolean shouldContinue() {
        lock.lock();

        try {
            return !closed || pendingRequests.get() != 0;
        } finally {
            lock.unlock();
        }
    }


    private void setError(Exception e) {
        error.compareAndSet(null, e);
    }


    private void throwError() throws Exception {
        Exception e = error.get();
        if (e != null)
            throw e;
    }


    private void awaitDone() {
        boolean interrupted = false;
        while (!done) {
            try {
                condition.await(1L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // keep waiting until the reader has finished
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }


    private void markDone() {
        lock.lock();
        try {
            done = true;
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
