/*
 * Exposes an open socket's output stream as the data stream of a Connection2, passing writes and
 * flush straight through. Closing closes the stream and socket, then reads the control reply while
 * ignoring FtpException. It never connects or disconnects the connection itself.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class ConnectionSocketOutputStream   extends OutputStream
{
    public ConnectionSocketOutputStream( Connection2 c , Socket socket )
            throws IOException
    {
        connection = c;
        this.socket = socket;
        output = this.socket.getOutputStream();
    }


    @Override
    public void close()
            throws IOException
    {
        // The data socket is closed before the reply is read, so the reply is read only after the
        // data side has ended.
        IOTools.close( output );
        IOTools.close( socket );
        try {
            // An FtpException here is ignored, so close reports only IOExceptions.
            connection.readReply();
        }
        catch ( FtpException e )
        {
            // ignored
        }
    }


    @Override
    public void flush()
            throws IOException
    {
        output.flush();
    }


    @Override
    public void write( int i )
            throws IOException
    {
        output.write( i );
    }


    @Override
    public void write( byte[] abyte0 )
            throws IOException
    {
        output.write( abyte0 );
    }


    @Override
    public void write( byte[] abyte0 , int i , int j )
            throws IOException
    {
        output.write( abyte0 , i , j );
    }

    private final OutputStream output;
    private final Connection2 connection;
    private final Socket socket;
}
