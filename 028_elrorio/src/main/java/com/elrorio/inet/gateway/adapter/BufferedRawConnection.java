package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.BufferedInputStream;
import com.elrorio.util.io.BufferedOutputStream;
import com.elrorio.util.io.BytesIo;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BufferedRawConnection implements SyncRawConnection {
    private final SyncRawConnection delegate;
    private final OutputStream output;
    private final InputStream input;
    private final byte[] readBuffer;
    private final byte[] writeBuffer;
    private final AtomicBoolean closedFlag;
    private byte[] pendingBlock;
    private int pendingOffset;

    public BufferedRawConnection(SyncRawConnection delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
        this.input = new BufferedInputStream(new SyncRawConnection.ConnectionInputStream(this.delegate));
        this.output = new BufferedOutputStream(new SyncRawConnection.ConnectionOutputStream(this.delegate));
        this.readBuffer = new byte[1];
        this.writeBuffer = new byte[1];
        this.closedFlag = new AtomicBoolean(false);
    }

    @Override
    public long creationTime() {
        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress() {
        return delegate.localAddress();
    }

    @Override
    public TransportAddress remoteAddress() {
        return delegate.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes() {
        return delegate.attributes();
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

        delegate.close();
    }

    @Override
    public int availableBytes() throws Connection.ConnectionException {
        return 0;
    }

    @Override
    public int read() throws Connection.ConnectionException {
        int read = read(readBuffer, 0, 1);
        return read != -1
            ? readBuffer[0] & 0xff
            : -1;
    }

    // reads a block from the stream and copies up to len bytes of it into b at off,
    // keeping the rest of the block for the following reads
    @Override
    public int read(byte[] b, int off, int len) throws Connection.ConnectionException {
        try {
            if (off < 0 || len < 0 || len > b.length - off) {
                throw new IndexOutOfBoundsException();
            }
            if (pendingBlock == null || pendingOffset >= pendingBlock.length) {
                pendingBlock = BytesIo.readBytes(input);
                pendingOffset = 0;
            }
            int count = Math.min(len, pendingBlock.length - pendingOffset);
            ArrayUtil.copy(pendingBlock, pendingOffset, b, off, count);
            pendingOffset += count;
            return count;
        } catch (EOFException _ignore) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public void write(byte b) throws Connection.ConnectionException {
        writeBuffer[0] = b;
        write(writeBuffer, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws Connection.ConnectionException {
        try {
            BytesIo.writeBytes(b, off, len, output);
            output.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        delegate.flush();
    }
}
