package com.elrorio;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncChannel<M> implements MessageConnection<M>, CodecHolder<M>, Runnable {

    private final BlockingConnection<M> connection;
    private final ExecutorService executor;
    private final AtomicBoolean closedFlag;
    private ConnectionListener<M> listener;

    public AsyncChannel(Transport transport, MessageCodec<M> codec, ExecutorService executor) {
        this(new BlockingConnection<M>(transport, codec), executor);
    }

    public AsyncChannel(BlockingConnection<M> connection, ExecutorService executor) {
        Checks.notNull(connection);
        this.connection = connection;
        Checks.notNull(executor);
        this.executor = executor;
        this.closedFlag = new AtomicBoolean(false);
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
        return closedFlag.get();
    }

    @Override
    public void close() {
        if (closedFlag.getAndSet(true)) return;
        connection.close();
        if (listener != null) {
            listener.connectionClosed(this);
        }
    }

    @Override
    public void addListener(ConnectionListener<M> listener) throws WrappedIOException2 {
        Checks.notNull(listener);
        this.listener = listener;
        executor.submit(this);
    }

    @Override
    public void write(M message) throws WrappedIOException2 {
        connection.write(message);
    }

    @Override
    public void run() {
        int mode = WrappedIOException2.mode;
        try {
            do {
                if (closedFlag.get()) return;
                readMessage();
            } while (mode == 0);
        } catch (Throwable t) {
            notifyError(t);
        }
    }

    public Transport getTransport() {
        return connection.getTransport();
    }

    @Override
    public MessageCodec<M> getCodec() {
        return connection.getCodec();
    }

    @Override
    public void setCodec(MessageCodec<M> codec) {
        this.connection.setCodec(codec);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void readMessage() throws Exception {
        try {
            M message = connection.read();
            listener.messageReceived(this, message);
        } catch (EndOfStreamException e) {
            if (!closedFlag.get()) {
                listener.endOfStream(this);
            }
        } catch (UncheckedWrapException e) {
            if (!closedFlag.get()) {
                listener.readFailed(this);
            }
        }
    }

    private void notifyError(Throwable t) {
        if (!closedFlag.get()) {
            listener.errorOccurred(this, t);
        }
    }
}
