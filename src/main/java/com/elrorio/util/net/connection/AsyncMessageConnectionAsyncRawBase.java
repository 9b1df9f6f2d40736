package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An {@link AsyncMessageConnection} implementation backed by an {@link AsyncRawConnection} and a {@link DataCodec}.
 *
 * @param <M> the type of messages encoded or decoded by the connection
 */
public class AsyncMessageConnectionAsyncRawBase<M> implements AsyncMessageConnection<M>, MessageCodecConnection<M>, AsyncRawConnection.Listener {

    private final AsyncRawConnection base;
    private DataCodec<M> messageCodec;
    private final ByteArrayOutputStream writeBuffer;
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream in;
    private final AtomicBoolean closed;
    private AsyncMessageConnection.Listener<M> listener;


    /**
     * Constructs a new connection with the provided base connection and message codec.
     *
     * @param base         the underlying raw connection
     * @param messageCodec the codec for message encoding/decoding
     */
    public AsyncMessageConnectionAsyncRawBase(AsyncRawConnection base, DataCodec<M> messageCodec) {
        Parameters.assertNotNull(base);
        this.base = base;

        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;

        this.writeBuffer = new ByteArrayOutputStream();

        this.readBuffer = new ByteArrayOutputStream();
        this.in = new ByteArrayInputStream(readBuffer.buffer());

        closed = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return base.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return base.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return base.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return base.attributes();
    }

    @Override
    public boolean closed() {
        return closed.get();
    }

    @Override
    public void close() {

        if (closed.getAndSet(true)) {
            return;
        }

        base.close();

        if (listener != null) {
            listener.onClosed(this);
        }

    }

    @Override
    public void start(AsyncMessageConnection.Listener<M> listener) throws Connection.ConnectionException {
        Parameters.assertNotNull(listener);
        this.listener = listener;

        base.start(this);
    }

    @Override
    public void write(M message) throws Connection.ConnectionException {

        try {

            messageCodec.write(message, writeBuffer);
            base.write(writeBuffer.buffer(), 0, writeBuffer.position());
            base.flush();

        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        } finally {
            writeBuffer.reset();
        }

    }

    @Override
    public void onData(AsyncRawConnection connection, byte[] data, int offset, int length) {
        readBuffer.write(data, offset, length);
        in.put(readBuffer.buffer(), 0, readBuffer.position());

        try {

            M message;
            while ((message = nextMessage()) != null) {
                listener.onMessage(this, message);
            }

        } catch (Exception e) {

            if (!closed.get()) {
                listener.onError(this, e);
            }

        }

    }

    @Override
    public void onEof(AsyncRawConnection connection) {

        if (!closed.get()) {
            listener.onEof(this);
        }

    }

    @Override
    public void onError(AsyncRawConnection connection, Throwable e) {

        if (!closed.get()) {
            listener.onError(this, e);
        }

    }

    @Override
    public void onClosed(AsyncRawConnection connection) {

        if (!closed.get()) {
            listener.onError(this, new Connection.ConnectionClosedException());
        }

    }

    @Override
    public void onIdle(AsyncRawConnection connection) {
        if (!closed.get()) {
            listener.onIdle(this);
        }
    }

    public AsyncRawConnection base() {
        return base;
    }

    @Override
    public DataCodec<M> messageCodec() {
        return messageCodec;
    }

    @Override
    public void messageCodec(DataCodec<M> messageCodec) {
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    @Override
    public String toString() {
        return base.toString();
    }

    private M nextMessage() throws IOException {

        M message;

        try {

            if (in.available() == 0) {
                return null;
            }

            message = messageCodec.read(in);

            int consumed = readBuffer.position() - in.available();
            readBuffer.relocate(consumed);
            in.put(readBuffer.buffer(), 0, readBuffer.position());

        } catch (Connection.EOFException | java.io.EOFException eof) {
            return null;
        }

        return message;
    }

}
