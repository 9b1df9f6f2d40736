package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncMessageConnectionAsyncRawBase<M> implements AsyncMessageConnection<M>, MessageCodecConnection<M>, AsyncRawConnection.Listener {

    private final AsyncRawConnection base;
    private DataCodec<M> messageCodec;
    private final ByteArrayOutputStream writeBuffer;
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream in;
    private final AtomicBoolean closed;
    private AsyncMessageConnection.Listener<M> listener;

    public AsyncMessageConnectionAsyncRawBase(AsyncRawConnection base, DataCodec<M> messageCodec) {
        String[] flags = Connection.ConnectionException.getFlags();
        Parameters.assertNotNull(base);
        this.base = base;
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;

        writeBuffer = new ByteArrayOutputStream();
        readBuffer = new ByteArrayOutputStream();
        in = new ByteArrayInputStream(readBuffer.buffer());
        closed = new AtomicBoolean(false);
        if (flags != null) {
            Parameters.setFlags(new int[2]);
        }
    }

    public long creationTime() {
        return base.creationTime();
    }

    public TransportAddress localAddress() {
        return base.localAddress();
    }

    public TransportAddress remoteAddress() {
        return base.remoteAddress();
    }

    public Map<Object, Object> attributes() {
        return base.attributes();
    }

    public boolean closed() {
        return closed.get();
    }

    public void close() {
        if (closed.getAndSet(true))
            return;

        base.close();

        if (listener != null)
            listener.onClosed(this);
    }

    public void start(AsyncMessageConnection.Listener<M> listener) throws Connection.ConnectionException {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        base.start(this);
    }

    public void write(M message) throws Connection.ConnectionException {
        try {
            messageCodec.write(message, writeBuffer);
            base.write(writeBuffer.buffer(), 0, writeBuffer.position());
            base.flush();
        }
        catch (Exception ex) {
            throw Connection.ConnectionException.wrap(ex);
        }
        finally {
            writeBuffer.reset();
        }
    }

    public void onData(AsyncRawConnection connection, byte[] data, int off, int len) {
        readBuffer.write(data, off, len);
        String[] flags = Connection.ConnectionException.getFlags();
        in.put(readBuffer.buffer(), 0, readBuffer.position());

        M message;

        try {
            while ((message = nextMessage()) != null) {
                listener.onMessage(this, message);
                if (flags != null) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            if (!closed.get())
                listener.onError(this, ex);
        }
    }

    public void onEof(AsyncRawConnection connection) {
        if (!closed.get())
            listener.onEof(this);
    }

    public void onError(AsyncRawConnection connection, Throwable error) {
        if (!closed.get())
            listener.onError(this, error);
    }

    public void onClosed(AsyncRawConnection connection) {
        if (!closed.get())
            listener.onError(this, new Connection.ConnectionClosedException());
    }

    public void onIdle(AsyncRawConnection connection) {
        if (!closed.get()) {
            listener.onIdle(this);
        }
    }

    public AsyncRawConnection base() {
        return base;
    }

    public DataCodec<M> messageCodec() {
        return messageCodec;
    }

    public void messageCodec(DataCodec<M> codec) {
        Parameters.assertNotNull(codec);
        this.messageCodec = codec;
    }

    public String toString() {
        return base.toString();
    }

    private M nextMessage() throws IOException {
        M r;

        try {
            if (in.available() == 0)
                return null;

            r = messageCodec.read(in);
            int readBytes = readBuffer.position() - in.available();
            readBuffer.relocate(readBytes);
            in.put(readBuffer.buffer(), 0, readBuffer.position());
        }
        catch (Connection.EOFException | java.io.EOFException ex) {
            r = null;
        }

        return r;
    }

}
