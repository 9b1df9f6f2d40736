package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Probe;

import java.io.IOException;
import java.io.OutputStream;

public class FtpsOutputStream extends OutputStream {

    private OutputStream delegate;

    private Ftps ftps;

    private boolean disconnectOnClose;


    /**
     * Creates a new FtpsOutputStream for the specified Ftps object.
     *
     * @param ftps              the specified Ftps object
     * @param connect           whether to connect before storing data
     * @param disconnectOnClose whether to disconnect on close
     * @param srcFileName       the name of the file to store the data in
     * @throws FtpException if unable to complete the request
     * @throws IOException  if unable to complete the request
     */
    public FtpsOutputStream(Ftps ftps, boolean connect, boolean disconnectOnClose,
                            String srcFileName, long srcFromStart, boolean srcDirName)
            throws FtpException, IOException {
        this.ftps = ftps;
        this.disconnectOnClose = disconnectOnClose;

        if (connect) {
            ftps.connect();
        }

        delegate = ftps.getOutputStream(srcFileName, srcFromStart, srcDirName);
    }

    /**
     * Closes the data connection outputstream, reads the final server response,
     * and then disconnects the control connection if disconnectOnClose is set.
     */
    @Override
    public void close() throws java.io.IOException {
        Probe.closeQuietly(delegate);

        try {
            ftps.readResponse();
        } catch (FtpException e) {
        }

        if (disconnectOnClose) {
            ftps.disconnect();
        }
    }

    /**
     * Flushes the outputstream.
     *
     * @see java.io.OutputStream
     */
    @Override
    public void flush() throws java.io.IOException {
        delegate.flush();
    }

    /**
     * Writes bytes from an array to the output stream.
     *
     * @param b the array to write from
     * @see java.io.OutputStream
     */
    @Override
    public void write(byte[] b) throws java.io.IOException {
        delegate.write(b);
    }

    /**
     * Writes bytes from an array to the output stream.
     *
     * @param b   the array to write from
     * @param off the offset into the array where the first
     *            byte to write resides
     * @param len the number of bytes to write
     * @see java.io.OutputStream
     */
    @Override
    public void write(byte b[], int off, int len) throws java.io.IOException {
        delegate.write(b, off, len);
    }

    /**
     * Writes a byte.
     *
     * @param b the byte to write
     * @see java.io.OutputStream
     */
    @Override
    public void write(int b) throws java.io.IOException {
        delegate.write(b);
    }
}
