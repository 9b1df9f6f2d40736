package com.elrorio;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReadingConnection implements Session, Runnable {
    private static final int END_OF_STREAM = -1;

    private final StreamTransport transport;
    private final ExecutorService executor;
    private final byte[] buffer;
    private final AtomicBoolean closedFlag;
    private Listener listener;

    public ReadingConnection(StreamTransport transport, ExecutorService executor, int bufferSize) {
        Checks.notNull(transport);
        this.transport = transport;
        Checks.notNull(executor);
        this.executor = executor;
        this.buffer = new byte[bufferSize];
        this.closedFlag = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return transport.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return transport.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return transport.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return transport.attributes();
    }

    @Override
    public boolean closed() {
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) {
            return;
        }
        transport.close();
        if (listener != null) {
            listener.onClosed(this);
        }
    }

    @Override
    public void setListener(Listener listener) throws WrappedIOException2 {
        Checks.notNull(listener);
        this.listener = listener;
        executor.submit(this);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws WrappedIOException2 {
        transport.write(data, offset, length);
    }

    @Override
    public void write(byte data) throws WrappedIOException2 {
        transport.write(data);
    }

    @Override
    public void flush() throws WrappedIOException2 {
        transport.flush();
    }

    @Override
    public void run() {
        int state = WrappedIOException2.state;
        try {
            while (true) {
                if (closedFlag.get()) {
                    return;
                }
                readOnce();
                if (state != 0) return;
            }
        }
        catch (Throwable t) {
            onError(t);
        }
    }

    public StreamTransport getTransport() {
        return transport;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    protected void readOnce() throws Exception {
        try {
            int l = transport.read(buffer, 0, buffer.length);
            if (l == END_OF_STREAM) {
                listener.onEndOfStream(this);
                if (WrappedIOException2.state == 0) return;
            }
            listener.onData(this, buffer, 0, l);
        }
        catch (UncheckedWrapException e) {
            if (!closedFlag.get()) {
                listener.onReadFailure(this);
            }
        }
        catch (DefaultAdapter e) {
            if (!closedFlag.get()) {
                listener.onEndOfStream(this);
            }
        }
    }

    protected void onError(Throwable t) {
        if (!closedFlag.get()) {
            listener.onError(this, t);
        }
    }
}
