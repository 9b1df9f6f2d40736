package com.elrorio.inet.file;

import com.elrorio.util.m;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access file for the JavaFile implementation of JFile.
 */
public class JavaRandomAccessFile implements JRandomAccessFile {

    /**
     * Standard constructor.
     *
     * @param file target file.
     * @param openFlags open flags.
     * @param acl acl mask.
     * @exception java.lang.NullPointerException if <code>file</code>, <code>openFlags</code> or <code>acl</code>
     * parameters are specified as <code>null</code>s.
     * @exception java.io.IOException this exception is thrown if this constructor fails
     */
    public JavaRandomAccessFile(JFile file,
                         JFileOpenFlags openFlags,
                         JAcl.Mask acl) throws FileNotFoundException {

        m.a(file);
        m.a(openFlags);
        String mode = "";

        if (acl.writeData()) {
            mode += "";
        }

        randomAccessFile = new RandomAccessFile(file.getPath(), mode);
        this.file = file;
    }

    /**
     * Closes this random access file.
     */
    public void close() throws IOException {
        randomAccessFile.close();
    }

    /**
     * Returns the file pointer.
     * @return file pointer.
     */
    public long getFilePointer() throws IOException {
        return randomAccessFile.getFilePointer();
    }

    /**
     * Sets the file pointer.
     * @param position new position.
     */
    public void setFilePointer(long position) throws IOException {
        randomAccessFile.seek(position);
    }

    /**
     * Reads a byte of data from this file.
     * @return the byte read, or <code>-1</code> at the end of the file.
     */
    public int read() throws IOException {
        return randomAccessFile.read();
    }

    /**
     * Reads some data from this file and stores it into the buffer array <code>buffer</code>.
     * @param buffer content to be read.
     * @exception java.lang.NullPointerException if <code>buffer</code> parameter is specified as <code>null</code>
     */
    public int read(byte[] buffer) throws IOException {
        return randomAccessFile.read(buffer);
    }

    /**
     * Reads some data from this file and stores it into the buffer array <code>buffer</code>.
     * @param buffer content to be read.
     * @param offset offset in the <code>buffer</code> to store the read data.
     * @param length length of <code>buffer</code> to store the read data.
     * @exception java.lang.NullPointerException if <code>buffer</code> parameter is specified as <code>null</code>
     */
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return randomAccessFile.read(buffer, offset, length);
    }

    /**
     * Writes the specified byte to this file.
     * @param b data to be written.
     */
    public void write(int b) throws IOException {
        randomAccessFile.write(b);
    }

    /**
     * Writes data to this file.
     * @param buffer data to be written.
     * @exception java.lang.NullPointerException if <code>buffer</code> parameter is specified as <code>null</code>
     */
    public void write(byte[] buffer) throws IOException {
        randomAccessFile.write(buffer);
    }

    /**
     * Writes data to this file.
     * @param buffer data to be written.
     * @param offset offset in the <code>buffer</code>.
     * @param length length of <code>buffer</code> to write.
     * @exception java.lang.NullPointerException if <code>buffer</code> parameter is specified as <code>null</code>
     */
    public void write(byte[] buffer, int offset, int length) throws IOException {
        randomAccessFile.write(buffer, offset, length);
    }

    /**
     * Returns the file for this file handle.
     * @return JC file. The <code>null</code> value is never returned.
     */
    public JFile getFile() {
        return file;
    }

    private RandomAccessFile randomAccessFile;
    private JFile file;
}
