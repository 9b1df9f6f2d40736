package com.elrorio.inet.ftp2;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Output stream for writing data to an FTP data connection.</p>
 *
 *
 */
final class ConnectionOutputStream extends OutputStream {

    private final FtpClient2 connection;
    private final ChannelHandle channel;
    private final OutputStream stream;

    public ConnectionOutputStream(FtpClient2 connection, ChannelHandle channel) throws FtpException {
        this.connection = connection;
        this.channel = channel;
        stream = this.channel.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        IOTools.close(stream);
        channel.release();
        try {
            connection.readReply();
        } catch (FtpException ignored) { }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
    }

    @Override
    public void write(byte[] buf) throws IOException {
        stream.write(buf);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        stream.write(buf, off, len);
    }
}
