package com.elrorio.inet;

import com.elrorio.StreamUtils;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implementation of an OutputStream that optionally connects to the server
 * on creation and optionally disconnects on close.
 */
public class ConnectedOutputStream extends OutputStream {
    private boolean autoRelease;
    private OutputStream delegate;
    private FileTransferClient connection;

    public ConnectedOutputStream(FileTransferClient connection, boolean autoConnect, boolean autoRelease, String path, long startPos, boolean fastMode)
    throws InetException, IOException {
        this.connection = connection;
        this.autoRelease = autoRelease;
        if (autoConnect) {
            this.connection.connect();
        }
        this.delegate = connection.openOutputStream(path, startPos, fastMode);
    }

    public void close() {
        StreamUtils.closeQuietly(delegate);
        if (autoRelease) {
            connection.disconnect();
        }
    }

    public void flush() throws IOException {
        delegate.flush();
    }

    public void write(byte[] b) throws IOException {
        delegate.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        delegate.write(b, off, len);
    }

    public void write(int b) throws IOException {
        delegate.write(b);
    }
}
