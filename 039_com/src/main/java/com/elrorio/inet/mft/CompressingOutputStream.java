package com.elrorio.inet.mft;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

class CompressingOutputStream extends java.io.OutputStream {

    private final DeflaterOutputStream deflater;

    CompressingOutputStream(java.io.OutputStream os) {
        deflater = new DeflaterOutputStream(os);
    }

    @Override
    public void write(int b) throws IOException {
        deflater.write(b);
    }

    @Override
    public void write(byte[] buffer, int offset, int len) throws IOException {
        deflater.write(buffer, offset, len);
    }

    @Override
    public void flush() throws IOException {
        deflater.flush();
    }

    @Override
    public void close() throws IOException {
        deflater.finish();
        deflater.close();
    }

}
