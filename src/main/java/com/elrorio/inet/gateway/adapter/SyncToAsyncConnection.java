package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncToAsyncConnection implements AsyncRawConnection, Runnable {

    private final SyncRawConnection delegate;
    private final ExecutorService executor;
    private final OutputStream output;
    private final InputStream input;
    private final AtomicBoolean closedFlag;
    private final byte[] singleByte;
    private AsyncRawConnection.Listener listener;

    public SyncToAsyncConnection(SyncRawConnection delegate, ExecutorService executor) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
        this.input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(this.delegate));
        this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.delegate));
        this.closedFlag = new AtomicBoolean(false);
        this.singleByte = new byte[1];
    }

    @Override
    public long creationTime() {
        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return delegate.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return delegate.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return delegate.attributes();
    }

    @Override
    public boolean closed() {
        return delegate.closed();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) return;

        delegate.close();
        if (listener != null) listener.onClosed(this);
    }

    @Override
    public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        executor.submit(this);
    }

    @Override
    public void write(byte data) throws Connection.ConnectionException {
        singleByte[0] = data;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] data, int off, int length) throws Connection.ConnectionException {
        try {
            BytesIo.write(data, off, length, output);
            output.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
    }

    @Override
    public void run() {
        int[] flags = AdapterFlags.getFlags();
        try {
            while (!closedFlag.get()) {
                readLoop();
                // without flags only a single read is done
                if (flags == null) return;
            }
        } catch (Throwable e) {
            notifyError(e);
        }
    }

    public SyncRawConnection getDelegate() {
        return delegate;
    }

    @Override
    public String toString() {
        return delegate.toString();
    }

    protected void readLoop() throws Exception {
        int[] flags = AdapterFlags.getFlags();
        try {
            byte[] bytes = BytesIo.read(input);
            listener.onData(this, bytes, 0, bytes.length);
        } catch (Connection.ReadTimeoutException e) {
            listener.onIdle(this);
        } catch (Connection.EOFException e) {
            listener.onEof(this);
        } catch (Connection.ConnectionException e) {
            if (e.getCause() instanceof Connection.EOFException) {
                listener.onEof(this);
                if (flags != null) return;
            }
            throw e;
        }
    }

    private void notifyError(Throwable e) {
        if (closedFlag.get()) return;

        listener.onError(this, e);
    }

}
