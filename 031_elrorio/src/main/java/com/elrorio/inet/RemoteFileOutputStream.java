package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;

public class RemoteFileOutputStream extends OutputStream {
    private OutputStream delegate;
    private boolean finalizeOnClose;
    private FtpClient3 session;

    public RemoteFileOutputStream(FtpClient3 session, boolean autoConnect, boolean finalizeOnClose, String fileName, long position, boolean binary) throws NetworkException, IOException {
        this.session = session;
        this.finalizeOnClose = finalizeOnClose;
        if (autoConnect) {
            this.session.autoConnect();
        }
        delegate = session.openUpload(fileName, position, binary);
    }

    @Override
    public void close() throws IOException {
        com.elrorio.StreamUtils.closeQuietly(delegate);
        try {
            session.getLastOutput();
        } catch (NetworkException ignored) {
        }
        if (finalizeOnClose) {
            session.disconnect();
        }
    }

    @Override
    public void flush() throws IOException {
        delegate.flush();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        delegate.write(bytes);
    }

    @Override
    public void write(byte[] bytes, int i, int j) throws IOException {
        delegate.write(bytes, i, j);
    }

    @Override
    public void write(int i) throws IOException {
        delegate.write(i);
    }
}
