/*
 * Wraps the data-channel input stream that a Connection2 opens for a command and restart marker,
 * optionally connecting the connection first. Reads, skip and available pass straight to that
 * stream. Closing closes the data stream, then reads the control-channel reply for the transfer
 * and disconnects only when the constructor was told to. The connect call must come before
 * openDataInputStream when doConnect is set.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Connection InputStream.
 * <p>
 * An InputStream connected to a Connection.
 */
public class ConnectionInputStream   extends InputStream
{
    public ConnectionInputStream( Connection2 c , boolean doConnect ,
            boolean disconnectOnClose , String command , long restartMarker )
            throws IOException , FtpException
    {
        connection = c;
        if( doConnect )
            connection.connect();

        // If this call throws, the exception leaves the constructor and nothing here disconnects a
        // connection that was just connected.
        input = c.openDataInputStream( command , restartMarker );
        releaseOnClose = disconnectOnClose;
    }

    @Override
    public int read()
            throws IOException
    {
        return input.read();
    }

    @Override
    public int read( byte[] buf )
            throws IOException
    {
        return input.read( buf );
    }

    @Override
    public int read( byte[] buf , int offset , int length )
            throws IOException
    {
        return input.read( buf , offset , length );
    }

    @Override
    public void close()
            throws IOException
    {
        // The data stream is closed before the reply is read, so the reply for the finished
        // transfer is read only after the data side has ended.
        IOTools.close( input );
        try
        {
            // An FtpException from the reply is dropped, so close reports only IOExceptions and a
            // negative transfer reply goes unnoticed by the caller.
            connection.readReply();
        }
        catch ( FtpException e )
        {
            // ignore
        }
        // When disconnectOnClose was false, the connection stays open for the caller to reuse.
        if ( releaseOnClose )
        {
            connection.disconnect();
        }
    }

    @Override
    public synchronized int available()
            throws IOException
    {
        return input.available();
    }

    @Override
    public synchronized long skip( long numBytes )
            throws IOException
    {
        return input.skip( numBytes );
    }

    // private members
    private InputStream input;

    private boolean releaseOnClose;

    private Connection2 connection;
}
