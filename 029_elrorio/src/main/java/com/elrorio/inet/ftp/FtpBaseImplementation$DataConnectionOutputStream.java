package com.elrorio.inet.ftp;

import com.elrorio.util.BranchFlags;

import java.io.IOException;
import java.io.OutputStream;

final class FtpBaseImplementation$DataConnectionOutputStream
    extends OutputStream
{

    private final FtpBaseImplementation owner;
    private final FtpConnection connection;
    private final OutputStream stream;

    private FtpBaseImplementation$DataConnectionOutputStream(FtpBaseImplementation owner, FtpConnection connection)
        throws FtpException
    {
        this.owner = owner;
        this.connection = connection;
        stream = this.connection.getOutputStream();
    }

    @Override
    public void close()
        throws IOException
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
    public void flush()
        throws IOException
    {
        stream.flush();
    }

    @Override
    public void write(int value)
        throws IOException
    {
        stream.write(value);
    }

    @Override
    public void write(byte buffer[])
        throws IOException
    {
        stream.write(buffer);
    }

    @Override
    public void write(byte buffer[], int offset, int length)
        throws IOException
    {
        stream.write(buffer, offset, length);
    }

    FtpBaseImplementation$DataConnectionOutputStream(FtpBaseImplementation owner, FtpConnection connection,
            FtpBaseImplementation$1 marker)
        throws FtpException
    {
        this(owner, connection);
    }

}
