package com.elrorio.inet.cookie;

import com.elrorio.util.StreamUtils;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <CODE>java.io.OutputStream</CODE> for an upload request.
 */
public class StoreOutputStream extends OutputStream {

    private OutputStream stream;
    private FtpSession session;
    private boolean finishOnClose;

    /**
     * Constructs a new <CODE>StoreOutputStream</CODE> object and opens the
     * output stream.
     *
     * @param begin        determines whether a new store is begun on the session
     *                     before the stream is opened.
     * @param finishOnClose determines whether the store is finished when
     *                     <CODE>close</CODE> method is called
     * @param destination  the name of the destination file
     * @throws ListingException thrown if the store can not be started
     * @throws IOException      thrown on I/O error.
     */
    public StoreOutputStream(FtpSession session,
                             boolean begin,
                             boolean finishOnClose,
                             String destination,
                             long offset, boolean resume) throws ListingException, IOException {
        this.session = session;
        this.finishOnClose = finishOnClose;

        if (begin) {
            this.session.beginStore();
        }
        stream = session.openStore(destination, offset, resume);
    }

    /**
     * Closes the <CODE>OutputStream</CODE>.
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(stream);
        if (finishOnClose) {
            session.endStore();
        }
    }

    /**
     * Flushes the <CODE>OutputStream</CODE>.
     *
     * @throws IOException thrown an I/O can not be performed.
     */
    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    /**
     * Writes the specified byte array to the <CODE>OutputStream</CODE>.
     *
     * @param b the array of bytes.
     * @throws IOException thrown an I/O can not be performed.
     */
    @Override
    public void write(byte[] b) throws IOException {
        stream.write(b);
    }

    /**
     * Writes a sub array of bytes to the <CODE>OutputStream</CODE>.
     *
     * @param b   the bytes to store
     * @param off the start location to store
     * @param len the number of bytes to store
     * @throws IOException thrown an I/O can not be performed.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        stream.write(b, off, len);
    }

    /**
     * Writes a byte to the <CODE>OutputStream</CODE>.
     *
     * @param b byte to the <CODE>OutputStream</CODE>.
     * @throws IOException thrown an I/O can not be performed.
     */
    @Override
    public void write(int b) throws IOException {
        stream.write(b);
    }
}
