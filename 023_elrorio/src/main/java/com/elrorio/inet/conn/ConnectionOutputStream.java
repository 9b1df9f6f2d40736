/*
 * Output counterpart of ConnectionInputStream: it optionally connects, opens a data output stream
 * for a command, restart marker and append flag, and passes writes and flush straight through.
 * Closing closes the data stream first, then reads the control reply for the transfer while
 * ignoring FtpException, and disconnects only if disconnectOnClose was set.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;

public class ConnectionOutputStream   extends OutputStream
{
    public ConnectionOutputStream( Connection2 connection , boolean doConnect ,
            boolean disconnectOnClose , String command , long restartMarker ,
            boolean append ) throws FtpException , IOException
    {
        this.connection = connection;
        releaseOnClose = disconnectOnClose;
        if( doConnect )
            this.connection.connect();
        // The append flag and restart marker are handed to openDataOutputStream unchanged.
        output = connection.openDataOutputStream( command , restartMarker , append );
    }

    @Override
    public void close()
            throws IOException
    {
        // Closing the data stream first ends the upload before the reply is read.
        IOTools.close( output );
        try
        {
            connection.readReply();
        }
        catch ( FtpException e )
        {
            // ignore
        }

        // Without disconnectOnClose the connection is left open.
        if( releaseOnClose )
            connection.disconnect();
    }

    @Override
    public void flush()
            throws IOException
    {
        output.flush();
    }

    @Override
    public void write( byte[] buf )
            throws IOException
    {
        output.write( buf );
    }

    @Override
    public void write( byte[] buf , int offset , int length )
            throws IOException
    {
        output.write( buf , offset , length );
    }

    @Override
    public void write( int b )
            throws IOException
    {
        output.write( b );
    }

    // private members
    private OutputStream output;

    private boolean releaseOnClose;

    private Connection2 connection;
}
