package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class FtpsOutputStream
extends OutputStream {
    private OutputStream output;
    private boolean disconnectOnClose;
    private Ftps ftps;

    public FtpsOutputStream(Ftps ftps, boolean connect, boolean disconnectOnClose, String path, long offset, boolean append) throws FtpException, IOException {
        this.ftps = ftps;
        this.disconnectOnClose = disconnectOnClose;
        if (Ftps.flowState != 0) return;
        if (connect) {
            this.ftps.connect();
        }
        this.output = ftps.getOutputStream(path, offset, append);
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(this.output);
        try {
            this.ftps.readResponse();
        }
        catch (FtpException ftpException) {
            // ignored
        }
        FtpsOutputStream stream = this;
        if (Ftps.flowState == 0) {
            if (!stream.disconnectOnClose) {
                return;
            }
            stream = this;
        }
        stream.ftps.disconnect();
    }

    @Override
    public void flush() throws IOException {
        this.output.flush();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        this.output.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
        this.output.write(buffer, off, len);
    }

    @Override
    public void write(int value) throws IOException {
        this.output.write(value);
    }
}
