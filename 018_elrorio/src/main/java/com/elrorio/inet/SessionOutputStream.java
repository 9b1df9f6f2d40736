package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class SessionOutputStream extends OutputStream {

    private OutputStream out;
    private boolean releaseOnClose;
    private ClientSettings session;

    public SessionOutputStream(ClientSettings session,
                               boolean init,
                               boolean releaseOnClose,
                               String cmd,
                               long cmdFlag,
                               boolean append)
            throws InetCheckedException, IOException {

        this.session = session;
        this.releaseOnClose = releaseOnClose;

        if (init) {
            this.session.startTransfer();
        }

        this.out = session.openStream(cmd, cmdFlag, append);
    }

    @SneakyThrows
    public void close() throws IOException {
        StreamUtils.closeQuietly(out);

        try {
            session.completeTransfer();
        } catch (InetCheckedException ignore) {
        }

        if (releaseOnClose) {
            session.closeSession();
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void write(byte[] aByte) throws IOException {
        out.write(aByte);
    }

    public void write(byte[] aByte, int off, int len) throws IOException {
        out.write(aByte, off, len);
    }

    public void write(int oneByte) throws IOException {
        out.write(oneByte);
    }
}
