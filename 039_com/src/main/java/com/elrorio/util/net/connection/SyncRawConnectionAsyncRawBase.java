package com.elrorio.util.net.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;

/**
 * Sync connection based on async base implementation. Connection implementation delegates most of methods to async base, the only
 * exception {@link SyncRawConnection} methods read and availableBytes. Read takes data from an internal buffer, availableBytes always
 * returns 0.
 */
public class SyncRawConnectionAsyncRawBase implements SyncRawConnection, AsyncRawConnection.Listener {

    private final AsyncRawConnection             base;
    private final BlockBuffer                buffer;
    private final byte[]                        oneByteBuffer;

    public static SyncRawConnectionAsyncRawBase create(AsyncRawConnection connection)
            throws Connection.ConnectionException {
        SyncRawConnectionAsyncRawBase rslt = new SyncRawConnectionAsyncRawBase(connection);
        connection.start(rslt);
        return rslt;
    }

    protected SyncRawConnectionAsyncRawBase(AsyncRawConnection base) {
        Parameters.assertNotNull(base);
        this.base = base;
        buffer = new BlockBuffer();
        oneByteBuffer = new byte[1];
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
        return base.closed();
    }

    @Override
    public void close() {
        base.close();
    }

    @Override
    public int read()
            throws Connection.ConnectionException {
        String[] flags = Connection.ConnectionException.flags();
        int count;
        do {
            int n = read(oneByteBuffer, 0, 1);
            count = n;
        } while (count == 0 || flags == null);
        return count != -1 ? oneByteBuffer[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length)
            throws Connection.ConnectionException {
        try {
            return this.buffer.get(buffer, offset, length);
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    @Override
    public void write(byte data)
            throws Connection.ConnectionException {
        base.write(data);
    }

    @Override
    public void write(byte[] data, int offset, int length)
            throws Connection.ConnectionException {
        base.write(data, offset, length);
    }

    @Override
    public void flush()
            throws Connection.ConnectionException {
        base.flush();
    }

    public void onData(AsyncRawConnection connection, byte[] data, int offset, int length) {
        try {
            buffer.put(data, offset, length);
        } catch (IOException e) {
        }
    }

    public void onEof(AsyncRawConnection connection) {
        buffer.close();
    }

    public void onError(AsyncRawConnection connection, Throwable error) {
    }

    public void onClosed(AsyncRawConnection connection) {
        buffer.close();
    }

    public void onIdle(AsyncRawConnection connection) {
    }

}
