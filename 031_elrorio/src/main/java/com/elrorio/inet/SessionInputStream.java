package com.elrorio.inet;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * SessionInputStream wraps an InputStream opened by an FtpClient session and finishes the transfer on that
 * session when closed.
 */
public class SessionInputStream extends InputStream
{

    /*
    *
    */
    private FtpClient3              client;            // The session that opened the underlying stream.
    private boolean                 disconnectOnClose; // True if the underlying session should be disconnected when this stream is closed, else false.
    private InputStream             input;             // The underlying data stream.

    /**
     * Constructor requires the source session to be maintained, and the underlying stream parameters.
     *
     * @param session the source session whose connection is wrapped by this.
     * @param shouldConnect   if true the underlying FTP session is connected, otherwise it is accepted in connected state.
     * @param closeIfDisconnected if true this causes the underlying connection to be disconnected when this stream is closed.
     * @param name        the name of the object to be opened.
     * @param restartPos  the position in name from which to start reading.
     *
     * @throws IOException      if the underlying stream or FTP session can't be opened.
     * @throws NetworkException if the session reports an error.
     */
    public SessionInputStream(
            FtpClient3  session,
            boolean             shouldConnect,
            boolean             closeIfDisconnected,
            String              name,
            long                restartPos)
            throws
            IOException,
            NetworkException
    {
        // This must be asserted early on.
        client = session;

        // Connect to the session, as required.
        if (shouldConnect)
            client.connect();

        // Open the underlying InputStream.
        input = session.openDownload(name, restartPos);

        // Initialise this object.
        disconnectOnClose = closeIfDisconnected;
    }

    /**
     * Reads the next byte of data from the underlying stream.
     *
     * @return the next byte of data, or -1 if the end of the stream is reached.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public int  read()
            throws
            IOException
    {
        return input.read();
    }

    /**
     * Reads some number of bytes from the underlying stream into the buffer array b.
     *
     * @param b the buffer into which the data is read.
     *
     * @return the total number of bytes read into the buffer, or -1 if there is no more data because the end of the stream
     *         has been reached.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public int  read(
            byte[]  b)
            throws
            IOException
    {
        return input.read(b);
    }

    /**
     * Reads up to len bytes of data from the underlying stream into an array of bytes.
     *
     * @param b   the array of bytes into which the data is read.
     * @param off the start offset in array b at which the data is written.
     * @param len the maximum number of bytes to read.
     *
     * @return the total number of bytes read into the buffer, or -1 if there is no more data because the end of the stream
     *         has been reached.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public int  read(
            byte[]  b,
            int     off,
            int     len)
            throws
            IOException
    {
        return input.read(b, off, len);
    }

    /**
     * Closes the underlying stream, finishes the transfer on the session and, if requested, disconnects the session.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public void     close()
            throws
            IOException
    {
        // Close the underlying data stream.
        StreamUtils.closeQuietly(input);

        // Finish the transfer on the session, ignoring session errors.
        try
        {
            client.getLastOutput();
        }
        catch (NetworkException e)
        {
            // Do nothing.
        }

        // If disconnect was requested then disconnect.
        if (disconnectOnClose)
            client.disconnect();
    }

    /**
     * Returns the number of bytes that can be read from the underlying stream without blocking.
     *
     * @return an estimate of the number of bytes that can be read without blocking.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public synchronized int available()
            throws
            IOException
    {
        return input.available();
    }

    /**
     * Skips over and discards n bytes of data from the underlying stream.
     *
     * @param n the number of bytes to be skipped.
     *
     * @return the actual number of bytes skipped.
     *
     * @throws IOException if an I/O error occurs.
     */
    @Override
    public synchronized long skip(
            long n)
            throws
            IOException
    {
        return input.skip(n);
    }
}
