package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * FtpsOutputStream is an output stream that allows saving data using FTP to an FTP server.
 */
public class FtpsOutputStream extends OutputStream {

    private OutputStream out;
    private boolean disconnectOnClose;
    private Ftps ftps;

    /**
     * Creates a FtpsOutputStream object.
     *
     * @param ftps a Ftps instance
     * @param connectBefore If true explicitly calls connect().  If false, the control connection is already established.
     * @param disconnectOnClose If true explicitly closes the control connection when closed by calling disconnect().
     * @param filename the filename to create on the FTP server
     * @param offset a seek offset to start writing at
     * @param append true if appending to an existing file, false if replacing a file
     * @throws com.elrorio.inet.ftp.FtpException an FTP error occured
     * @throws IOException a TCP/IP error occured
     */

    public FtpsOutputStream (Ftps ftps, boolean connectBefore, boolean disconnectOnClose, String filename, long offset, boolean append) throws FtpException, IOException {
        this.ftps = ftps;
        this.disconnectOnClose = disconnectOnClose;
        if (connectBefore)
            this.ftps.connect();
        out = ftps.getOutputStream(filename, offset, append);
    }

    /**
     * Closes the output stream.  Calls readResponse() and diconnect() if requested
     */
    @Override
    public void close() throws IOException {
        StreamUtils.closeQuietly(out);
        try {
            ftps.readResponse();
        } catch (FtpException ex) {}
        if (disconnectOnClose)
            ftps.disconnect();
    }

    /*Flushes the output stream */
    @Override
    public void flush() throws IOException { out.flush(); }

    /**
     * Writes the array of bytes to the output stream.
     *
     * @param b the array of bytes to write
     * @throws IOException an error occured
     */
    @Override
    public void write(byte b[]) throws IOException { out.write(b); }

    /**
     * Writes the array of bytes to the output stream.
     *
     * @param b the array of bytes to write
     * @param off the starting offset within the array
     * @param len the length to write
     * @throws IOException an error occured
     */
    @Override
    public void write(byte b[], int off, int len) throws IOException { out.write(b, off, len); }

    /**
     * Writes a byte to the output stream.
     *
     * @param b the byte to write
     * @throws IOException an error occured
     */
    @Override
    public void write(int b) throws IOException { out.write(b); }
}
