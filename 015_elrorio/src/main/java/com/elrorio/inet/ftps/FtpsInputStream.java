package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public class FtpsInputStream
extends InputStream {
    private InputStream input;
    private Ftps ftps;
    private boolean disconnectOnClose;

    public FtpsInputStream(Ftps ftps, boolean connect, boolean disconnectOnClose, String path, long offset) throws IOException, FtpException {
        this.ftps = ftps;
        if (Ftps.flowState != 0) return;
        if (connect) {
            this.ftps.connect();
        }
        this.input = ftps.getInputStream(path, offset);
        this.disconnectOnClose = disconnectOnClose;
    }

    @Override
    public int read() throws IOException {
        return this.input.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.input.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        return this.input.read(buffer, off, len);
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(this.input);
        try {
            this.ftps.readResponse();
        }
        catch (FtpException ftpException) {
            // ignored
        }
        FtpsInputStream stream = this;
        if (Ftps.flowState == 0) {
            if (!stream.disconnectOnClose) {
                return;
            }
            stream = this;
        }
        stream.ftps.disconnect();
    }

    @Override
    public synchronized int available() throws IOException {
        return this.input.available();
    }

    @Override
    public synchronized long skip(long count) throws IOException {
        return this.input.skip(count);
    }
}
