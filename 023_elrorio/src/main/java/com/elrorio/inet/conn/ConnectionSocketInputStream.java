/*
 * Exposes an already open socket's input stream as the data stream of a Connection2. Every read,
 * skip, available and mark call passes to that stream, so mark support is whatever the socket
 * stream offers. Closing closes the stream and the socket, then reads the control reply while
 * ignoring FtpException. Unlike ConnectionInputStream, it never connects or disconnects the
 * connection.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class ConnectionSocketInputStream   extends InputStream
{
    public ConnectionSocketInputStream( Connection2 c , Socket socket )
            throws IOException
    {
        connection = c;
        this.socket = socket;
        // The stream is fetched once here; Socket.getInputStream throws IOException if the socket
        // is closed or not connected, which aborts construction.
        input = this.socket.getInputStream();
    }


    @Override
    public int available()
            throws IOException
    {
        return input.available();
    }


    @Override
    public void close()
            throws IOException
    {
        // Stream and socket are closed before the reply is read, so the reply is read only after
        // the data socket is gone.
        IOTools.close( input );
        IOTools.close( socket );
        try {
            // FtpException is swallowed so close throws only IOException.
            connection.readReply();
        }
        catch ( FtpException e )
        {
            // ignored
        }
    }


    @Override
    public void mark( int i )
    {
        input.mark( i );
    }


    @Override
    public boolean markSupported()
    {
        return input.markSupported();
    }


    @Override
    public int read()
            throws IOException
    {
        return input.read();
    }


    @Override
    public int read( byte[] abyte0 )
            throws IOException
    {
        return input.read( abyte0 );
    }


    @Override
    public int read( byte[] abyte0 , int i , int j )
            throws IOException
    {
        return input.read( abyte0 , i , j );
    }


    @Override
    public void reset()
            throws IOException
    {
        input.reset();
    }


    @Override
    public long skip( long l )
            throws IOException
    {
        return input.skip( l );
    }

    private final InputStream input;
    private final Connection2 connection;
    private final Socket socket;
}
