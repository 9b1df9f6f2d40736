package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * FtpsInputStream provides a wrapper around an underlying InputStream to
 * perform actions after closing (Ftps.readResponse()) as well as optionally
 * connecting and disconnecting.
 *
 * @see Ftps
 */
public class FtpsInputStream extends InputStream {
    private Ftps ftps;
    private InputStream stream;
    private boolean disconnectOnClose;

    /**
     * Creates new instance of <code>FtpsInputStream</code> according to the
     * input value.
     *
     * @param ftps              FTPS client
     * @param connect           true is client should connect before issuing command.
     * @param disconnectOnClose true if client should disconnect after input
     *                          stream is closed.
     * @param command           command to be issued before input stream is
     *                          acquired
     * @param restartAt         moved offset
     * @throws FtpException if some File Transfer Protocol error occurs.
     * @throws IOException  if network / IO error occurs.
     */
    public FtpsInputStream(Ftps ftps, boolean connect, boolean disconnectOnClose, String command, long restartAt) throws IOException, FtpException {
        this.ftps = ftps;
        if (connect) {
            this.ftps.connect();
        }
        boolean opened = false;
        try {
            this.stream = ftps.getInputStream(command, restartAt);
            opened = true;
        } finally {
            if (!opened && connect) {
                this.ftps.disconnect();
            }
        }
        this.disconnectOnClose = disconnectOnClose;
    }

    /**
     * @return single byte from input stream.
     * @throws IOException if network / IO error occurs.
     */
    @Override
    public int read() throws IOException {
        return this.stream.read();
    }

    /**
     * Reads the current InputStream into the byte[] passed in.
     *
     * @param b byte array to populate with chunk of data
     * @return amount of bytes been read.
     * @throws IOException if network / IO error occurs.
     */
    @Override
    public int read(byte b[]) throws IOException {
        return this.stream.read(b);
    }

    /**
     * Reads the current InputStream (stream) into the <code>byte[]</code> passed in.
     *
     * @param b   byte array to populate with chunk of data
     * @param off the start offset of the data
     * @param len the maximum number of bytes read
     * @return amount of bytes been read.
     * @throws IOException if network / IO error occurs.
     */
    @Override
    public int read(byte b[], int off, int len) throws java.io.IOException {
        return this.stream.read(b, off, len);
    }

    /**
     * Closes underlying input stream, reads reply in case of
     * <code>disconnectOnClose</code> flag closes client itself as well.
     *
     * @throws IOException  if network / IO error occurs.
     */
    @Override
    public void close() throws java.io.IOException {
        StreamUtils.closeQuietly(this.stream);

        try {
            this.ftps.readResponse();
        } catch (com.elrorio.inet.ftp.FtpException e) {
            // suppressing exception
        }

        if (this.disconnectOnClose)
            this.ftps.disconnect();
    }

    /**
     * @return amount of bytes that can be read from underlying input stream.
     * @throws IOException if network / IO error occurs.
     */
    @Override
    public synchronized int available() throws IOException {
        return this.stream.available();
    }

    /**
     * Skips specified amount of bytes from input stream.
     *
     * @param n amount of bytes that should be skipped
     * @return amount of bytes that was skipped
     * @throws IOException if network / IO error occurs.
     */
    @Override
    public synchronized long skip(long n) throws IOException {
        return this.stream.skip(n);
    }
}
