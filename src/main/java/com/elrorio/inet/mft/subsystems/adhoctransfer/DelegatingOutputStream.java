package com.elrorio.inet.mft.subsystems.adhoctransfer;

import java.io.IOException;
import java.io.OutputStream;

class DelegatingOutputStream extends OutputStream {

    private OutputStream out;

    final DeleteAfterTransferFile file;

    DelegatingOutputStream(DeleteAfterTransferFile file, OutputStream out) {
        this.file = file;
        this.out = out;
    }

    public void write(int b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
