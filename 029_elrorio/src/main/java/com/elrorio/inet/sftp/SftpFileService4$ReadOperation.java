package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v4.messages.StatusCode;
import com.elrorio.util.Time;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SftpFileService4$ReadOperation implements Runnable {

    private final byte[] handle;
    private final OutputStream output;
    private final FileService$TransferListener listener;
    private final Lock lock;
    private final Condition condition;
    private final AtomicInteger pendingRequests;
    final SftpFileService4 service;
    private long offset;
    private long transferred;
    private volatile boolean eof;
    private volatile boolean done;
    private volatile Exception error;
    private volatile boolean closed;


    public SftpFileService4$ReadOperation(SftpFileService4 service, byte[] handle, long offset, OutputStream output, FileService$TransferListener listener) {
        this.service = service;
        this.handle = handle;
        this.offset = offset;
        this.output = output;
        this.listener = listener;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        pendingRequests = new AtomicInteger(0);
    }


    @Override
    public void run() {
        try {
            while (shouldContinue()) {
                Message response = SftpFileService4.readMessage(service);
                pendingRequests.decrementAndGet();
                if (response instanceof SshFxpData) {
                    SshFxpData data = (SshFxpData) response;
                    writeData(data.data);
                    continue;
                }
                SshFxpStatus status = (SshFxpStatus) response;
                if (status.code == StatusCode.SSH_FX_EOF.code)
                    eof = true;
                else if (status.code != StatusCode.SSH_FX_OK.code) {
                    setError(new FileService$ServerException(status.code, status.message, status.languageTag));
                }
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
            sendRequest();
            waitForRequests();
        }
        sendClose();
    }


    public void sendRequest() throws Exception {
        SftpFileService4.sendMessage(service, new SshFxpRead(SftpFileService4.nextRequestId(service), handle, offset, SftpFileService4.blockSize(service)));
        pendingRequests.incrementAndGet();
        offset += SftpFileService4.blockSize(service);
    }


    private void sendClose() throws Exception {
        lock.lock();
        try {
            SftpFileService4.sendMessage(service, new SshFxpClose(SftpFileService4.nextRequestId(service), handle));
            pendingRequests.incrementAndGet();
            closed = true;
            awaitDone();
            throwError();
        } finally {
            lock.unlock();
        }
    }


    private void waitForRequests() {
        while (pendingRequests.get() > SftpFileService4.maxPendingRequests(service)) {
            Time.millis(1L).sleepSafe();
        }
    }


    private boolean hasEndedOrFailed() {
        return eof || error != null;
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


    private void writeData(byte[] data) {
        try {
            output.write(data);
            transferred += data.length;
            listener.onTransferProgress(transferred);
        } catch (Exception e) {
            setError(e);
        }
    }


    // Only the first error is kept.
    private void setError(Exception e) {
        if (error != null)
            return;
        error = e;
    }


    private void throwError() throws Exception {
        if (error != null)
            throw error;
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
