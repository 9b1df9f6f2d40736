/*
 * Writes bytes to a JFile through a JRandomAccessFile opened with open-or-create and write-lock
 * flags and a Mask granting writeData, starting at a chosen position (0 by default); each write
 * and close is passed straight to that handle.
 */
package com.elrorio.inet.file;

import java.io.IOException;
import java.io.OutputStream;

public class JFileOutputStream extends OutputStream {


    private final JRandomAccessFile file;
    
    
    private static JFileOpenFlags getOpenFlags() {
        JFileOpenFlags flags = new JFileOpenFlags();
        flags.setOpenOrCreate(true);
        flags.setWriteLock(true);
        return flags;
    }
    
    
    private static JAcl.Mask getAccessType() {
        JAcl.Mask mask = new JAcl.Mask();
        mask.setWriteData(true);
        return mask;
    }
    
    
    public JFileOutputStream(JFile file) throws IOException {
        this(file, 0L);
    }

    
    /**
     * The open happens in the delegated constructor call, then the seek; if the seek throws, the
     * freshly opened handle is closed so it is not left open.
     */
    public JFileOutputStream(JFile file, long position) throws IOException {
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
     * Takes over an already opened handle: closing this stream closes it.
     */
    public JFileOutputStream(JRandomAccessFile file) {
        super();
        this.file = file;
    }


    public synchronized void close() throws IOException {
        file.close();
    }
    
    
    public void write(int b) throws IOException {
        file.write(b);
    }

    
    public synchronized void write(byte[] buffer) throws IOException {
        file.write(buffer);
    }

    
    public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
    }


}
