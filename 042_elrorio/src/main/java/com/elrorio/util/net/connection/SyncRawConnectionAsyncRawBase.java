package com.elrorio.util.net.connection;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BlockBuffer;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.util.Map;

public class SyncRawConnectionAsyncRawBase implements SyncRawConnection, AsyncRawConnection.Listener {

    private final AsyncRawConnection base;
    private final BlockBuffer buffer;
    private final byte[] oneByteBuffer;

    public static SyncRawConnectionAsyncRawBase create(AsyncRawConnection base) throws ConnectionException {
        final SyncRawConnectionAsyncRawBase result = new SyncRawConnectionAsyncRawBase(base);
        base.start(result);
        return result;
    }
    
    protected SyncRawConnectionAsyncRawBase(AsyncRawConnection base) {
        Preconditions.requireNonNull(base);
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
    public int read() throws ConnectionException {
        int count;
        do {
            count = read(oneByteBuffer, 0, 1);
        } while (count == 0);
        return ((count == -1) ? -1 : (0xff & oneByteBuffer[0]));
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws ConnectionException {
        try {
            return buffer.read(bytes, off, len);
        } catch (Exception e) {
            throw new ConnectionException(e);
        }
    }

    @Override
    public int availableBytes() {
        return 0;
    }

    @Override
    public void write(byte b) throws ConnectionException {
        base.write(b);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws ConnectionException {
        base.write(bytes, off, len);
    }

    @Override
    public void flush() throws ConnectionException {
        base.flush();
    }

    @Override
    public void onData(AsyncRawConnection connection, byte[] buffer, int offset, int available) {
        try {
            this.buffer.write(buffer, offset, available);
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public void onEof(AsyncRawConnection connection) {
        buffer.close();
    }

    @Override
    public void onError(AsyncRawConnection connection, Throwable t) {
    }

    @Override
    public void onClosed(AsyncRawConnection connection) {
        buffer.close();
    }

    @Override
    public void onIdle(AsyncRawConnection connection) {
    }
}
