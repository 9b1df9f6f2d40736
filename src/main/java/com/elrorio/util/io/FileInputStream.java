package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * {@code FileInputStream} creates an {@code InputStream} based on <code>RandomAccessFile</code>.
 */
public class FileInputStream extends InputStream {

    protected final RandomAccessFile file;

    /**
     * Creates an instance.
     * <p>Creates a <code>java.io.File</code> based <code>path</code> and delegates the action to
     * {@link #FileInputStream(File, long) FileInputStream(File, long)}.
     *
     * @param path path name.
     * @param offset offset bytes to start reading from.
     * @throws IOException if an I/O error occur.
     */
    public FileInputStream(String path, long offset) throws IOException {
        this(new File(path), offset);
    }

    /**
     * Creates an instance.
     *
     * @param file file to read from.
     * @param offset offset bytes to start reading from.
     * @throws IOException if an I/O error occur.
     */
    public FileInputStream(File file, long offset) throws IOException {

        Assert.notNull(file);

        this.file = new RandomAccessFile(file, "");

        try {

            this.file.seek(offset);

        } catch (IOException e) {

            close();

            throw e;
        }
    }

    /**
     * @see InputStream#available()
     */
    public int available() throws IOException {
        return (int) (file.length() - file.getFilePointer());

    }

    /**
     * @see InputStream#close()
     */
    public void close() {
        IOTools.close(file);
    }

    /**
     * @see InputStream#skip(long)
     */
    public long skip(long bytes) throws IOException {

        bytes = Math.min(Math.max(0, bytes), file.length() - file.getFilePointer());

        file.seek(file.getFilePointer() + bytes);

        return bytes;
    }

    /**
     * @see InputStream#read()
     */
    public int read() throws IOException {
        return file.read();
    }

    /**
     * @see InputStream#read(byte[], int, int)
     */
    public int read(byte[] buf, int offset, int length) throws IOException {
        return file.read(buf, offset, length);
    }
}
