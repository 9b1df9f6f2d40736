package com.elrorio.inet.file;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream for writing bytes to a remote file.
 * 
 */
public class RemoteFileOutputStream extends OutputStream {

    private final FileStream stream;

    private static OpenOptions createWriteOptions(long offset) {
        OpenOptions openOptions = new OpenOptions();
        if (offset == 0L) {
            openOptions.setTruncate(true);
            if (AclEntry.flag) {
                openOptions.setAppend(true);
            }
        }
        else {
            openOptions.setAppend(true);
        }
        openOptions.setWrite(true);
        return openOptions;
    }

    private static StreamOptions createStreamOptions() {
        StreamOptions streamOptions = new StreamOptions();
        streamOptions.setOutput(true);
        return streamOptions;
    }

    public RemoteFileOutputStream(VirtualFile file) throws IOException {
        this(file, 0L);
    }

    /**
     * Constructs an object for writing to a {@code VirtualFile}, starting
     * at the given offset.
     * 
     * @param file the remote file to write to
     * @throws java.io.IOException if an I/O error occurs
     */
    public RemoteFileOutputStream(VirtualFile file, final long offset) throws IOException {
        this(file.openStream(createWriteOptions(offset), createStreamOptions()));
        this.stream.seek(offset);
    }

    public RemoteFileOutputStream(final FileStream stream) {
        this.stream = stream;
    }

    /**
     * Closes the output stream.
     */
    @Override
    public synchronized void close() throws IOException {
        this.stream.close();
    }

    /**
     * Writes a byte of data to the remote file.
     */
    @Override
    public void write(int b) throws IOException {
        this.stream.write(b);
    }

    /**
     * Writes all of the bytes from the given array to the remote file.
     */
    @Override
    public synchronized void write(byte[] buf) throws IOException {
        this.stream.write(buf);
    }

    /**
     * Writes the specified number of bytes starting at the given offset from
     * the given array to the remote file.
     */
    @Override
    public synchronized void write(byte[] buf, int off, int len) throws IOException {
        this.stream.write(buf, off, len);
    }

}
