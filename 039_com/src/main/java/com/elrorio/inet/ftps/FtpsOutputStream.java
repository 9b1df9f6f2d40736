package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class FtpsOutputStream extends OutputStream {

    private Ftps ftps;
    private boolean disconnectOnClose;
    private OutputStream stream;

    public FtpsOutputStream(Ftps ftps, boolean connect, boolean disconnectOnClose, String path, long offset, boolean restart) throws FtpException, IOException {
        this.ftps = ftps;
        this.disconnectOnClose = disconnectOnClose;
        if (connect) {
            this.ftps.connect();
        }
        this.stream = ftps.getOutputStream(path, offset, restart);
    }

    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(stream);
        try {
            ftps.readResponse();
        } catch (FtpException ignored) {}
        try {
            if (disconnectOnClose) {
                ftps.disconnect();
            }
        } catch (FtpException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(byte[] b) throws IOException {
        stream.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }

    @Override
    public void write(int b) throws IOException {
        stream.write(b);
    }

    // rethrows a checked exception that close() does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
