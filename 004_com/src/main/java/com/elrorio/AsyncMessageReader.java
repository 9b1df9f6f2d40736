package com.elrorio;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reads messages from a {@link MessageStream} on an executor and passes them to an {@link OperationListener}.
 */
public class AsyncMessageReader<M>
        implements
            Publisher<M>,
            ValueSlot<M>,
            Runnable {

    private final MessageStream<M> connection;
    private final ExecutorService executor;

    private final AtomicBoolean closing;

    private OperationListener<M> listener;

    public AsyncMessageReader(ByteSource connection, ReadWriter<M> value, ExecutorService executor) {
        this(new MessageStream<M>(connection, value), executor);
    }

    public AsyncMessageReader(MessageStream<M> connection, ExecutorService executor) {
        Preconditions2.checkNotNull(connection);
        this.connection = connection;

        Preconditions2.checkNotNull(executor);
        this.executor = executor;

        this.closing = new AtomicBoolean(false);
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
        return closing.get();
    }

    @Override
    public void close() {
        if (closing.getAndSet(true)) {
            return;
        }
        connection.close();
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    @Override
    public void register(OperationListener<M> listener) throws WrappedIOException2 {
        Preconditions2.checkNotNull(listener);
        this.listener = listener;

        executor.submit(this);
    }

    @Override
    public void write(M message) throws WrappedIOException2 {
        connection.write(message);
    }

    @Override
    public void run() {
        boolean singlePass = com.elrorio.inet.Message.enabled;
        try {
            do {
                if (closing.get()) {
                    return;
                }
                readMessage();
            } while (!singlePass);
        } catch (Throwable exception) {
            handleError(exception);
        }
    }

    public ByteSource getConnection() {
        return connection.getConnection();
    }

    @Override
    public ReadWriter<M> getValue() {
        return connection.getValue();
    }

    @Override
    public void setValue(ReadWriter<M> value) {
        connection.setValue(value);
    }

    @Override
    public String toString() {
        return connection.toString();
    }

    private void readMessage() throws Exception {
        try {
            M message = connection.read();
            listener.onItem(this, message);
        } catch (TransportException exception) {
            if (!closing.get()) {
                listener.onStart(this);
            }
        } catch (EndOfStreamException exception) {
            if (!closing.get()) {
                listener.onComplete(this);
            }
        }
    }

    private void handleError(Throwable exception) {
        if (!closing.get()) {
            listener.onError(this, exception);
        }
    }

}
