package com.elrorio.inet.ftp;

import com.elrorio.util.BranchFlags;

import java.io.IOException;
import java.io.InputStream;

class FtpBaseImplementation$DataConnectionInputStream
    extends InputStream
{

    private final FtpBaseImplementation owner;
    private final FtpConnection connection;
    private final InputStream stream;

    private FtpBaseImplementation$DataConnectionInputStream(FtpBaseImplementation owner, FtpConnection connection)
        throws FtpException
    {
        this.owner = owner;
        this.connection = connection;
        stream = this.connection.getInputStream();
    }

    @Override
    public int available()
        throws IOException
    {
        return stream.available();
    }

    @Override
    public int read()
        throws IOException
    {
        return stream.read();
    }

    @Override
    public void close()
    {
        BranchFlags.closeQuietly(stream);
        connection.close();
        try
        {
            owner.readResponse();
        }
        catch (FtpException ignored)
        {
        }
    }

    @Override
    public void reset()
        throws IOException
    {
        stream.reset();
    }

    @Override
    public boolean markSupported()
    {
        return stream.markSupported();
    }

    @Override
    public void mark(int readLimit)
    {
        stream.mark(readLimit);
    }

    @Override
    public long skip(long count)
        throws IOException
    {
        return stream.skip(count);
    }

    @Override
    public int read(byte buffer[])
        throws IOException
    {
        return stream.read(buffer);
    }

    @Override
    public int read(byte buffer[], int offset, int length)
        throws IOException
    {
        return stream.read(buffer, offset, length);
    }

    FtpBaseImplementation$DataConnectionInputStream(FtpBaseImplementation owner, FtpConnection connection,
            FtpBaseImplementation$1 marker)
        throws FtpException
    {
        this(owner, connection);
    }
}
