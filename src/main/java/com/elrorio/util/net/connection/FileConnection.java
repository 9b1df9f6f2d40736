package com.elrorio.util.net.connection;

import com.elrorio.util.Clock2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileConnection implements SyncRawConnection {

    private final RandomAccessFile file;
    private final long creationTime;
    private final Map<Object, Object> attributes;
    private final AtomicBoolean closed;

    public FileConnection(RandomAccessFile file) {
        Parameters.assertNotNull(file);
        this.file = file;
        this.creationTime = Clock2.currentTime();
        this.attributes = new ConcurrentHashMap<Object, Object>();
        this.closed = new AtomicBoolean(false);
    }

    public long creationTime() {
        return creationTime;
    }

    public TransportAddress localAddress() {
        return null;
    }

    public TransportAddress remoteAddress() {
        return null;
    }

    public Map<Object, Object> attributes() {
        return attributes;
    }

    public boolean closed() {
        return closed.get();
    }

    public void close() {
        if (closed.getAndSet(true))
            return;
        StreamUtils.closeQuietly(file);
    }

    public int availableBytes() throws Connection.ConnectionException {
        return 0;
    }

    public void write(byte b) throws Connection.ConnectionException {
        try {
            file.write(b);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    public void write(byte[] b, int offset, int length) throws Connection.ConnectionException {
        try {
            file.write(b, offset, length);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    public void flush() {
    }

    public int read() throws Connection.ConnectionException {
        try {
            return file.read();
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    public int read(byte[] b, int offset, int length) throws Connection.ConnectionException {
        try {
            return file.read(b, offset, length);
        } catch (Exception e) {
            throw Connection.ConnectionException.wrap(e);
        }
    }

    public static class Connector implements com.elrorio.util.net.connection.Connector<SyncRawConnection> {

        private static final String mode = "".intern();

        private final Path path;

        public Connector(Path path) {
            Parameters.assertNotNull(path);
            this.path = path;
        }

        @Override
        public SyncRawConnection connect() throws OperationException {
            try {
                return new FileConnection(new RandomAccessFile(path.toFile(), mode));
            } catch (Exception e) {
                throw OperationException.wrap(e);
            }
        }
    }
}
