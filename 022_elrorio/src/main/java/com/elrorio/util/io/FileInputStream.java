/*
 * Presents a RandomAccessFile as an InputStream. The stream can start at any byte offset, and skip
 * is bounded by the file end. The open overloads reduce a String path to a Path and then to a File
 * before creating and positioning the file. If positioning fails, the file is closed and the error
 * is rethrown as an IOException.
 */
package com.elrorio.util.io;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * FileInputStream reads a file through a {@link RandomAccessFile},
 * optionally starting at a given position.
 */
public class FileInputStream extends InputStream {

    public static FileInputStream open(File file, long position) throws IOException {
        // A failure in this constructor propagates directly, since there is nothing to close yet;
        // only seek failures reach the catch.
        final RandomAccessFile raf = new RandomAccessFile(file, "");
        try {
            raf.seek(position);
            return new FileInputStream(raf);
        } catch (Exception e) {
            StreamUtils.closeQuietly(raf);
            throw Exceptions.asIOException(e);
        }
    }

    public static FileInputStream open(Path path, long position) throws IOException {
        return open(path.toFile(), position);
    }

    public static FileInputStream open(String path, long position) throws IOException {
        return open(Paths.get(path), position);
    }

    private final RandomAccessFile file;

    public FileInputStream(RandomAccessFile file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    public int available() throws IOException {
        // Remaining bytes: the file length minus the current pointer.
        return (int)(file.length() - file.getFilePointer());
    }

    public int read() throws IOException {
        return file.read();
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        return file.read(bytes, offset, length);
    }

    /**
     * Negative counts are treated as zero, and the skip never passes the end of the file. With
     * length 100, pointer 90 and n = 20, it moves 10 bytes and returns 10.
     */
    public long skip(long n) throws IOException {
        long available = Math.max(0, n);
        long canBeSkipped = Math.min(available, file.length() - file.getFilePointer());
        file.seek(file.getFilePointer() + canBeSkipped);
        return canBeSkipped;
    }

    /**
     * Declares no IOException; closing is left to StreamUtils.closeQuietly.
     */
    public void close() {
        StreamUtils.closeQuietly(file);
    }
}
