package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;

/**
 * SyncRawConnection interface implementation that uses an AsyncRawConnection as its connection to a remote host.
 */
public class SyncRawConnectionAsyncRawBase implements SyncRawConnection, AsyncRawConnection.Listener {

    private final AsyncRawConnection base;
    private final BlockBuffer buffer;
    private final byte[] oneByteBuffer;

    public static SyncRawConnectionAsyncRawBase create(AsyncRawConnection base) throws Connection.ConnectionException {
        SyncRawConnectionAsyncRawBase connection = new SyncRawConnectionAsyncRawBase(base);
        base.start(connection);
        return connection;
    }

    protected SyncRawConnectionAsyncRawBase(AsyncRawConnection base) {
        Parameters.assertNotNull(base);
        this.base = base;
        buffer = new BlockBuffer();
        oneByteBuffer = new byte[1];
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
        return base.closed();
    }

    public void close() {
        base.close();
    }

    public int read() throws Connection.ConnectionException {
        int c;
        // wait until at least one byte or end of stream is available
        while ((c = read(oneByteBuffer, 0, 1)) == 0);
        return c != -1 ? oneByteBuffer[0] & 0xFF : -1;
    }

    public int read(byte[] b, int offset, int length) throws Connection.ConnectionException {
        int n = 0;
        try {
            n = buffer.get(b, offset, length);
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
        return n;
    }

    public int availableBytes() {
        return 0;
    }

    public void write(byte b) throws Connection.ConnectionException {
        base.write(b);
    }

    public void write(byte[] b, int offset, int length) throws Connection.ConnectionException {
        base.write(b, offset, length);
    }

    public void flush() throws Connection.ConnectionException {
        base.flush();
    }

    public void onData(AsyncRawConnection connection, byte[] b, int offset, int length) {
        try {
            buffer.put(b, offset, length);
        } catch (IOException ignore) {
        }
    }

    public void onEof(AsyncRawConnection connection) {
        buffer.close();
    }

    public void onError(AsyncRawConnection connection, Throwable cause) {
        buffer.close();
    }

    public void onClosed(AsyncRawConnection connection) {
        buffer.close();
    }

    public void onIdle(AsyncRawConnection connection) {
    }
}
