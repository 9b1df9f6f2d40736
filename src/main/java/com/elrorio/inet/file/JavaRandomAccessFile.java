/*
 * Implements JRandomAccessFile over java.io.RandomAccessFile, opening the JFile's path and
 * forwarding each seek, read, write and close unchanged; the JFile is kept only for getFile.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JavaRandomAccessFile implements JRandomAccessFile {


    private RandomAccessFile raf;
    private JFile file;


    /**
     * Mode is "r", widened to "rw" when the Mask grants writeData. In "r" a missing file throws
     * FileNotFoundException, while "rw" creates it, so on this backend an output stream creates a
     * missing file.
     */
    public JavaRandomAccessFile(JFile file, JFileOpenFlags flags, JAcl.Mask mask) throws FileNotFoundException {
        super();
        Assert.notNull(file);
        Assert.notNull(flags);
        String mode = "r";
        if (mask.writeData()) {
            mode += "w";
        }
        this.raf = new RandomAccessFile(file.getPath(), mode);
        this.file = file;
    }


    public void close() throws IOException {
        raf.close();
    }


    public long getFilePointer() throws IOException {
        return raf.getFilePointer();
    }


    /**
     * RandomAccessFile allows seeking past the end; a write there grows the file.
     */
    public void setFilePointer(long pos) throws IOException {
        raf.seek(pos);
    }


    public int read() throws IOException {
        return raf.read();
    }
    

    public int read(byte[] buffer) throws IOException {
        return raf.read(buffer);
    }
    

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return raf.read(buffer, offset, length);
    }
    
    
    public void write(int b) throws IOException {
        raf.write(b);
    }
    

    public void write(byte[] buffer) throws IOException {
        raf.write(buffer);
    }
    

    public void write(byte[] buffer, int offset, int length) throws IOException {
        raf.write(buffer, offset, length);
    }
    

    public JFile getFile() {
        return file;
    }
    
    
}
