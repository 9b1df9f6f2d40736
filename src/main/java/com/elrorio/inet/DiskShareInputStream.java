package com.elrorio.inet;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides an implementation of {@link InputStream} that reads a file,
 * represented through a {@link File}, on a remote share.
 * <p>
 * Once the operations on a {@link DiskShareInputStream} are complete,
 * the {@linkplain #close() stream must be closed} that will, in turn,
 * close the associated {@link DiskShare}.
 */
final class DiskShareInputStream extends InputStream {


    private final DiskShare share;

    private final File file;

    private final InputStream stream;

    private DiskShareInputStream(DiskShare share, File file) {
        this.share = share;
        this.file = file;
        this.stream = this.file.getInputStream();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] bytes, int off, int len) throws IOException {
        return stream.read(bytes, off, len);
    }

    /**
     * Closes this input stream, the file and the share.
     *
     * @throws IOException  if an I/O error occurs.
     */
    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(stream);
        file.closeSilently();
        share.close();
    }
}
