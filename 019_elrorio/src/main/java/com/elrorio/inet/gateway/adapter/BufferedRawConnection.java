package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.LengthPrefixedByteArrayCodec;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.elrorio.util.Preconditions.checkNotNull;

/**
 * SyncRawConnection decorator with buffered I/O.
 * */
public class BufferedRawConnection implements SyncRawConnection {

    private final SyncRawConnection delegate;
    private final OutputStream output;
    private final InputStream input;
    private final byte[] readBuffer;
    private final byte[] writeBuffer;
    private final AtomicBoolean closedFlag;
    private static int mode;

    static {
        if (getMode() != 0) {
            setMode(13);
        }
    }

    public BufferedRawConnection(SyncRawConnection delegate) {
        checkNotNull(delegate);

        this.delegate = delegate;
        input = new BufferedInputStream(new ConnectionInputStream(this.delegate));
        output = new BufferedOutputStream(new ConnectionOutputStream(this.delegate));
        readBuffer = new byte[1];
        writeBuffer = new byte[1];
        closedFlag = new AtomicBoolean(false);
    }

    @Override
    public long creationTime(){
        return delegate.creationTime();
    }

    @Override
    public TransportAddress localAddress(){
        return delegate.localAddress();
    }

    @Override
    public TransportAddress remoteAddress(){
        return delegate.remoteAddress();
    }

    @Override
    public Map<Object, Object> attributes(){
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
        int result = read(readBuffer, 0, 1);
        return result != -1 ? readBuffer[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws Connection.ConnectionException {
        try {
            byte[] data = LengthPrefixedByteArrayCodec.readBytes(input);
            ArrayUtils.copyRange(data, 0, buffer, offset, data.length);

            return data.length;
        } catch (EOFException e) {
            return -1;
        } catch (Exception e) {
            throw new Connection.ConnectionException(e);
        }
    }

    @Override
    public void write(byte value) throws Connection.ConnectionException {
        writeBuffer[0] = value;
        write(writeBuffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws Connection.ConnectionException {
        try {
            LengthPrefixedByteArrayCodec.writeBytes(buffer, offset, length, output);
            output.flush();
        } catch (Exception e) {
            throw new Connection.WriteException(e);
        }
    }

    @Override
    public void flush() throws Connection.ConnectionException {
        delegate.flush();
    }

    public static void setMode(int mode) {
        BufferedRawConnection.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    public static int resolveMode() {
        if (getMode() == 0) {
            return 121;
        }
        return 0;
    }
}
