package com.elrorio.inet;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

final class SmbFileInputStream extends InputStream
{
    private final DiskShare share;
    private final File file;
    private final InputStream stream;

    private SmbFileInputStream(DiskShare share, File file)
    {
        this.share = share;
        this.file = file;
        this.stream = file.getInputStream();
    }

    @Override
    public int read() throws IOException
    {
        return stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        return stream.read(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        StreamUtils.closeQuietly(stream);
        file.closeSilently();
        share.close();
    }
}
