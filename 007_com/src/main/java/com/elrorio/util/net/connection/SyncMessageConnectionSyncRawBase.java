package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A {@link SyncMessageConnection} implementation backed by a {@link SyncRawConnection} and a {@link DataCodec}.
 *
 * @param <M> the type of messages encoded or decoded by the connection
 */
public class SyncMessageConnectionSyncRawBase<M> implements SyncMessageConnection<M>, MessageCodecConnection<M> {

    private final SyncRawConnection base;
    private DataCodec<M> messageCodec;
    private final OutputStream out;
    private final InputStream in;
    private final AtomicBoolean closed;


    /**
     * Constructs a new connection with the provided base connection and message codec.
     *
     * @param base         the underlying raw connection
     * @param messageCodec the codec for message encoding/decoding
     */
    public SyncMessageConnectionSyncRawBase(SyncRawConnection base, DataCodec<M> messageCodec) {

        Parameters.assertNotNull(base);
        this.base = base;

        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;

        this.in = new SyncRawConnection.ConnectionInputStream(this.base);
        this.out = new SyncRawConnection.ConnectionOutputStream(this.base);
        this.closed = new AtomicBoolean(false);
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

    }

    @Override
    public M read() throws Connection.ConnectionException {

        try {
            return messageCodec.read(in);

        } catch (InterruptedIOException timeout) {
            throw new Connection.ReadTimeoutException(timeout);

        } catch (java.io.EOFException eof) {
            throw new Connection.EOFException();

        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }

    }

    @Override
    public void write(M message) throws Connection.ConnectionException {

        try {

            messageCodec.write(message, out);
            out.flush();

        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }

    }

    public SyncRawConnection base() {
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

}
