package com.elrorio.inet;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;

import java.io.IOException;
import java.io.OutputStream;

final class SmbShareFileOutputStream extends OutputStream {

    private final DiskShare share;
    private final File file;
    private final byte[] buffer;
    private long position;

    private SmbShareFileOutputStream(DiskShare share, File file, long position) {
        this.share = share;
        this.file = file;
        this.buffer = new byte[1];
        this.position = position;
    }

    @Override
    public void write(int b) throws IOException {
        buffer[0] = (byte) b;
        position += file.write(buffer, position);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        position += file.write(b, position, off, len);
    }

    @Override
    public void flush() throws IOException {
        file.flush();
    }

    @Override
    public void close() throws IOException {
        file.closeSilently();
        share.close();
    }
}
