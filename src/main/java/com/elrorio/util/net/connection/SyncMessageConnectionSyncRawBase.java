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
 * SyncMessageConnection interface implementation that uses a SyncRawConnection as its connection to a remote host.
 * 
 * @param <M>
 *            the type of message.
 */
public class SyncMessageConnectionSyncRawBase<M> implements SyncMessageConnection<M>, MessageCodecConnection<M> {

    private final SyncRawConnection base;
    private DataCodec<M> messageCodec;
    private final OutputStream out;
    private final InputStream in;
    private final AtomicBoolean closed;

    public SyncMessageConnectionSyncRawBase(SyncRawConnection base, DataCodec<M> messageCodec) {
        Parameters.assertNotNull(base);
        this.base = base;
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;
        this.in = new SyncRawConnection.ConnectionInputStream(this.base);
        this.out = new SyncRawConnection.ConnectionOutputStream(this.base);
        this.closed = new AtomicBoolean(false);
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
    }

    public M read() throws Connection.ConnectionException {
        try {
            return messageCodec.read(in);
        } catch (InterruptedIOException e) {
            throw new Connection.ReadTimeoutException(e);
        } catch (java.io.EOFException e) {
            throw new Connection.EOFException();
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    public void write(M message) throws Connection.ConnectionException {
        try {
            messageCodec.write(message, out);
            out.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    /**
     * Retrieves the {@link SyncRawConnection} base connection used to connect to a remote host.
     *
     * @return the base {@link SyncRawConnection} connection used to connect to a remote host.
     */
    public SyncRawConnection base() {
        return base;
    }

    /**
     * Retrieves the {@link DataCodec} message codec.
     *
     * @return the message codec.
     */
    public DataCodec<M> messageCodec() {
        return messageCodec;
    }

    /**
     * Sets the {@link DataCodec} message codec.
     *
     * @param messageCodec
     *            the message codec.
     */
    public void messageCodec(DataCodec<M> messageCodec) {
        Parameters.assertNotNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    @Override
    public String toString() {
        return base.toString();
    }

}
