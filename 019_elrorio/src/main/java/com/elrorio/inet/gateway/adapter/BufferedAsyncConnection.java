package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Checks;
import com.elrorio.util.io.LengthPrefixedByteArrayCodec;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncRawConnection;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class BufferedAsyncConnection implements AsyncRawConnection, Runnable {

    private final SyncRawConnection connection;
    private final ExecutorService executor;
    private final OutputStream output;
    private final InputStream input;
    private final AtomicBoolean closed;
    private final byte[] singleByte;

    private AsyncRawConnection.Listener listener;

    public BufferedAsyncConnection(SyncRawConnection syncRawConnection, ExecutorService executorService) {
        Checks.checkNotNull(syncRawConnection);
        connection = syncRawConnection;
        Checks.checkNotNull(executorService);
        executor = executorService;
        input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(connection));
        output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(connection));
        this.closed = new AtomicBoolean(false);
        this.singleByte = new byte[1];
    }

    @Override
    public long creationTime() {
        return connection.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return connection.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return connection.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return connection.attributes();
    }

    @Override
    public boolean closed() {
        return connection.closed();
    }

    @Override
    public void close() {
        if (closed.getAndSet(true)) {
            return;
        }
        connection.close();
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    @Override
    public void start(AsyncRawConnection.Listener listener) throws Connection.ConnectionException {
        Checks.checkNotNull(listener);
        this.listener = listener;
        executor.submit(this);
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        singleByte[0] = b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            LengthPrefixedByteArrayCodec.writeBytes(buffer, offset, length, output);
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
        final int code = FlowControl.loopCode();
        try {
            while (!closed.get()) {
                pump();
                if (code == 0) {
                    return;
                }
            }
        } catch (Throwable e) {
            notifyError(e);
        }
    }

    public SyncRawConnection getConnection() {
        return connection;
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    protected void pump() throws Exception {
        final int code = FlowControl.checkCode();
        try {
            byte[] buffer = LengthPrefixedByteArrayCodec.readBytes(input);
            listener.onData(this, buffer, 0, buffer.length);
        } catch (Connection.ReadTimeoutException e) {
            listener.onIdle(this);
        } catch (Connection.EOFException e) {
            listener.onEof(this);
        } catch (Connection.ConnectionException e) {
            if (e.getCause() instanceof Connection.EOFException) {
                listener.onEof(this);
                if (code == 0) {
                    return;
                }
            }
            throw e;
        }
    }

    private void notifyError(Throwable e) {
        if (!closed.get()) {
            listener.onError(this, e);
        }
    }
}
