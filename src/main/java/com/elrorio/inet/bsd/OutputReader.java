package com.elrorio.inet.bsd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 *  This class is used to read output from an input stream.
 *  It notifies registered listeners when it receives input.
 *  Input received is written to an output stream.
 */
public class OutputReader extends Thread {

    // A reference to the input stream
    private InputStream  input;
    // A reference to the output stream
    private OutputStream output;
    // Contains a vector of BsdListeners
    private Vector listeners = null;
    // Number of bytes returned by the last buffered read
    private int      chunkLength;
    // A single byte to read at a time
    private int      singleByte;
    // A buffer to store bytes from the input stream
    private byte []  buffer      = new byte [1024];
    // The total number of bytes received
    private long     totalBytes  = 0;

    /**
     *  Creates an OutputReader with the specified InputStream,
     *  OutputStream and list of listeners
     */
    public OutputReader (
            InputStream in,
            OutputStream out,
            Vector listeners)
    {
        this.input = in;
        this.output = out;
        this.listeners = listeners;
    }

    /**
     *  The body of the Thread.  Reads the input stream in
     *  buffer sized chunks (as is available).  For each
     *  chunk of input, notifies listeners and writes the
     *  chunk to the output stream.
     */
    public void
            run()
    {
        boolean done = false;

        try {
            while ( !done ) {
                // Read a buffer's worth or stop at the end of the stream
                done = ( ( chunkLength
                        = input.read (buffer) ) == -1 );
                if ( done ) {
                    break;
                }
                totalBytes += chunkLength;

                // If nothing was read, fall back to a single byte read
                if ( chunkLength == 0 ) {
                    singleByte = input.read ();
                    if ( singleByte < 0 ) {
                        done = true;
                    } else {
                        // Note that we have an extra byte
                        totalBytes += 1;
                        fireBytesReceived (totalBytes, 1);
                        output.write (singleByte);
                        output.flush ();
                    }
                } else {
                    fireBytesReceived (totalBytes, chunkLength);
                    output.write (buffer, 0, chunkLength);
                    output.flush ();
                }
            }
        } catch (IOException e) {
            e.printStackTrace ();
            return;
        }
    }

    /**
     *  Fires a BsdBytesReceived event to all the listeners
     */
    protected void
            fireBytesReceived (long totalBytes, int bytesReceived)
    {
        Vector          vector      = new Vector ();
        BsdBytesReceivedEvent  event       = new BsdBytesReceivedEvent (this, totalBytes,
                bytesReceived);
        synchronized ( this ) {
            vector = (Vector)listeners.clone ();
        }
        for ( int index = 0; index < vector.size (); index++ ) {
            ( (BsdListener)vector.elementAt (index) ).bytesReceived (event);
        }
    }

}
