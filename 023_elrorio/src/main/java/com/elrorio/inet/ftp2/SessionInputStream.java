package com.elrorio.inet.ftp2;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

public class SessionInputStream extends InputStream {

    private FtpConnection client;
    private boolean releaseOnClose;
    private InputStream stream;

    public SessionInputStream(FtpConnection client, boolean ensureConnect, boolean releaseOnClose, String source, long position)
        throws IOException, FtpException
    {
        this.client = client;
        if (ensureConnect) {
            this.client.connect();
        }
        stream = this.client.openInputStream(source, position);
        this.releaseOnClose = releaseOnClose;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return stream.read(buf);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return stream.read(buf, off, len);
    }

    @Override
    public void close() {
        IOTools.close(stream);
        if (releaseOnClose) {
            client.disconnect();
        }
    }

    @Override
    public synchronized int available() throws IOException {
        return stream.available();
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        return stream.skip(n);
    }
}
