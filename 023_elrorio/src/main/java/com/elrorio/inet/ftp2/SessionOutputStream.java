package com.elrorio.inet.ftp2;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

public class SessionOutputStream extends OutputStream {

    private boolean releaseOnClose;
    private OutputStream stream;
    private FtpConnection client;

    public SessionOutputStream(FtpConnection client, boolean ensureConnect, boolean releaseOnClose, String target, long position, boolean autoResume)
        throws FtpException, IOException
    {
        this.client = client;
        this.releaseOnClose = releaseOnClose;
        if (ensureConnect) {
            this.client.connect();
        }
        stream = client.openOutputStream(target, autoResume, position);
    }

    @Override
    public void close() {
        IOTools.close(stream);
        if (releaseOnClose) {
            client.disconnect();
        }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(byte[] buf) throws IOException {
        stream.write(buf);
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        stream.write(buf, off, len);
    }

    @Override
    public void write(int ch) throws IOException {
        stream.write(ch);
    }
}
