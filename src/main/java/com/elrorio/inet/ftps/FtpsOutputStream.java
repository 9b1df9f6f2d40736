package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * FtpsOutputStream provides a wrapper around an underlying OutputStream to
 * perform actions after closing (Ftps.readResponse()) as well as optionally
 * connecting and disconnecting.
 *
 * @see Ftps
 */
public class FtpsOutputStream extends OutputStream {
    private Ftps ftps;
    private  OutputStream stream;
    private  boolean disconnectOnClose;

    /**
     * Creates new instance of FtpsOutputStream according to the input
     * value.
     *
     * @param connect
     *            true is client should connect before issuing command.
     * @param disconnectOnClose
     *            true if client should disconnect after output stream is
     *            closed.
     * @param moveTo
     *            moved offset
     */
    public FtpsOutputStream(Ftps ftps, boolean connect, boolean disconnectOnClose, String filename, long moveTo, boolean append) throws FtpException, IOException {
        this.ftps = ftps;
        this.disconnectOnClose = disconnectOnClose;
        if (connect)
            this.ftps.connect();

        this.stream = ftps.getOutputStream(filename, moveTo, append);
    }

    /**
     * closes output stream, reads reply now and disconnects if necessary.
     *
     * @throws IOException
     *             if network / IO error occurs.
     */
    @Override
    public void close() throws java.io.IOException {
        StreamUtils.closeQuietly(stream);
        try {
            ftps.readResponse();
        } catch (FtpException e) {
            // suppressing exception
        }

        if (disconnectOnClose)
            ftps.disconnect();
    }

    /**
     * Flushes underlying output stream.
     *
     * @throws IOException
     *             if network / IO error occurs.
     */
    @Override
    public void flush() throws java.io.IOException {
        this.stream.flush();
    }

    /**
     * Writes array of bytes to underlying output stream.
     *
     * @param b
     *            the data.
     * @throws IOException
     *             if network / IO error occurs.
     */
    @Override
    public void write(byte[] b) throws java.io.IOException {
        this.stream.write(b);
    }

    /**
     * Writes specified amount of bytes to underlying output stream.
     *
     * @param b
     *            the data.
     * @param off
     *            the start offset of the data.
     * @param len
     *            the maximum number of bytes to write.
     * @throws IOException
     *             if network / IO error occurs.
     */
    @Override
    public void write(byte[] b, int off, int len) throws java.io.IOException {
        this.stream.write(b, off, len);
    }

    /**
     * Writes single byte to underlying output stream.
     *
     * @param b
     *            data to be written.
     * @throws IOException
     *             if network / IO error occurs.
     */
    @Override
    public void write(int b) throws java.io.IOException {
        this.stream.write(b);
    }
}
