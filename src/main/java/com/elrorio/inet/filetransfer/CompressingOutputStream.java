package com.elrorio.inet.filetransfer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;

class CompressingOutputStream extends OutputStream
{
    private CompressingOutputStream(OutputStream outputStream)
    {
        this.deflaterStream = new DeflaterOutputStream(outputStream);
    }

    @Override
    public void write(int b)
            throws IOException
    {
        deflaterStream.write(b);
    }

    @Override
    public void write(byte[] bytes, int off, int len)
            throws IOException
    {
        deflaterStream.write(bytes, off, len);
    }

    @Override
    public void flush()
            throws IOException
    {
        deflaterStream.flush();
    }

    @Override
    public void close()
            throws IOException
    {
        deflaterStream.finish();
        deflaterStream.close();
    }

    private final DeflaterOutputStream deflaterStream;
}
