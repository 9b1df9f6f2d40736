package com.elrorio.inet;

import com.elrorio.util.Time;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SftpDownloader implements Runnable {
    private final byte[] data;

    private long offset;

    private final OutputStream output;

    private final int chunkSize;

    private final int maxOutstanding;

    private final AtomicBoolean cancelled;

    private final Lock lock;

    private final Condition condition;

    private final AtomicInteger pending;

    private long written;

    private final AtomicBoolean eof;

    private final AtomicBoolean done;

    private final AtomicReference<Exception> failure;

    private final AtomicBoolean closeSent;

    final SftpSession session;

    public SftpDownloader(SftpSession session, byte[] data, long offset, OutputStream output, int chunkSize, int maxOutstanding, AtomicBoolean cancelled) {
        this.session = session;
        this.data = data;
        this.offset = offset;
        this.output = output;
        this.chunkSize = chunkSize;
        this.maxOutstanding = maxOutstanding;
        this.cancelled = cancelled;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.pending = new AtomicInteger(0);
        this.eof = new AtomicBoolean(false);
        this.done = new AtomicBoolean(false);
        this.failure = new AtomicReference();
        this.closeSent = new AtomicBoolean(false);
    }

    public long await() throws SftpException {
        try {
            while(!this.cancelled.get() && !this.isFinished()) {
                this.requestChunk();
                this.throttle();
            }

            this.sendClose();
            return this.written;
        } catch (Exception e) {
            throw SftpException.wrap(e);
        }
    }

    private void throttle() {
        while(this.pending.get() > this.maxOutstanding && this.failure.get() == null) {
            Time.millis(1L).sleepSafe();
        }

    }

    @Override
    public void run() {
        try {
            while(this.hasPendingWork()) {
                Packet response = this.session.readResponse();
                this.pending.decrementAndGet();
                if (response instanceof DataPacket) {
                    this.writeData(((DataPacket)response).data);
                    continue;
                }

                StatusPacket status = (StatusPacket)response;
                if (status.code == StatusCode2.SSH_FX_EOF.code) {
                    this.eof.set(true);
                    continue;
                }

                if (status.code != StatusCode2.SSH_FX_OK.code) {
                    this.recordFailure(new StatusException(status.code, status.message, status.languageTag));
                }
            }
        } catch (Exception e) {
            this.recordFailure(e);
        } finally {
            this.signalDone();
        }

    }

    public void requestChunk() throws Exception {
        if (this.failure.get() != null) {
            return;
        }

        ReadRequest request = new ReadRequest(this.session.nextRequestId(), this.data, this.offset, this.chunkSize);
        this.session.sendPacket(request);
        this.pending.incrementAndGet();
        this.offset += (long)this.chunkSize;
    }

    private void sendClose() throws Exception {
        this.lock.lock();

        try {
            CloseRequest close = new CloseRequest(this.session.nextRequestId(), this.data);
            this.session.sendPacket(close);
            this.pending.incrementAndGet();
            this.closeSent.set(true);
            this.waitForPending();
            this.throwIfFailed();
        } finally {
            this.lock.unlock();
        }

    }

    private boolean isFinished() {
        return this.eof.get() || this.failure.get() != null;
    }

    private boolean hasPendingWork() {
        this.lock.lock();

        boolean result;
        try {
            result = !this.closeSent.get() || this.pending.get() != 0;
        } finally {
            this.lock.unlock();
        }

        return result;
    }

    private void writeData(byte[] data) {
        try {
            this.output.write(data);
            this.written += (long)data.length;
        } catch (Exception e) {
            this.recordFailure(e);
        }

    }

    private void recordFailure(Exception e) {
        this.failure.compareAndSet(null, e);
    }

    private void throwIfFailed() throws Exception {
        Exception error = (Exception)this.failure.get();
        if (error != null) {
            throw error;
        }
    }

    private void waitForPending() {
        boolean interrupted = false;
        while(!this.done.get()) {
            try {
                this.condition.await(1L, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // keep waiting until the reader has finished
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }

    }

    private void signalDone() {
        this.lock.lock();

        try {
            this.done.set(true);
            this.condition.signalAll();
        } finally {
            this.lock.unlock();
        }

    }
}
