/*
 * Reads bytes from a JFile through a JRandomAccessFile opened on an existing file with a read lock
 * and a Mask granting readData, starting at a chosen offset (0 by default). Reads and close are
 * synchronized and forwarded unchanged, so end of file is whatever the handle returns.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public class JFileInputStream extends InputStream {


    protected final JRandomAccessFile file;
    
    
    private static JFileOpenFlags getOpenFlags() {
        JFileOpenFlags flags = new JFileOpenFlags();
        flags.setOpenExisting(true);
        flags.setReadLock(true);
        return flags;
    }
    
    
    private static JAcl.Mask getAccessType() {
        JAcl.Mask mask = new JAcl.Mask();
        mask.setReadData(true);
        return mask;
    }
    
    
    public JFileInputStream(JFile file) throws IOException {
        this(file, 0L);
    }

    
    /**
     * The open happens in the delegated constructor call before the seek; on a failed seek the
     * open handle is closed before the exception propagates.
     */
    public JFileInputStream(JFile file, long position) throws IOException {
        this(file.getRandomAccessFile(getOpenFlags(), getAccessType()));
        try {
            this.file.setFilePointer(position);
        } catch (IOException e) {
            try {
                this.file.close();
            } catch (IOException ignored) {
                // the seek failure is the error reported to the caller
            }
            throw e;
        }
    }


    /**
     * Wraps a handle opened elsewhere; this stream then owns it, and close closes it.
     */
    public JFileInputStream(JRandomAccessFile file) {
        super();
        Assert.notNull(file);
        this.file = file;
    }


    public synchronized void close() throws IOException {
        file.close();
    }

    
    public synchronized int read() throws IOException {
        return file.read();
    }


    public synchronized int read(byte[] buffer) throws IOException {
        return file.read(buffer);
    }

    
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }
    
    
}
