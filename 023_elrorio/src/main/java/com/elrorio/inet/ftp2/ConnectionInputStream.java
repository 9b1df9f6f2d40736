package com.elrorio.inet.ftp2;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Input stream for reading data from an FTP data connection.</p>
 *
 *
 */
class ConnectionInputStream extends InputStream {
    private final FtpClient2 connection;
    private final ChannelHandle channel;
    private final InputStream stream;

    public ConnectionInputStream(FtpClient2 connection, ChannelHandle channel) throws FtpException {
        this.connection = connection;
        this.channel = channel;
        stream = this.channel.getInputStream();
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public void close() {
        IOTools.close(stream);
        channel.release();
        try {
            connection.readReply();
        } catch (FtpException ignored) { }
    }

    @Override
    public void reset() throws IOException {
        stream.reset();
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return stream.read(buf);
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        return stream.read(buf, off, len);
    }
}
