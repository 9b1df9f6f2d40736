/*
 * Reads a file through a RandomAccessFile starting at a chosen byte position. The streamFor
 * overloads turn a String or Path into a File, open it, seek to the position and wrap it; if
 * seeking fails the file is closed before the error is rethrown as an IOException. Reads and skips
 * move the shared file pointer, and available and skip are measured from that pointer to the file
 * length.
 */
package com.elrorio.util.io;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileInputStream extends InputStream {

    public static FileInputStream streamFor(File file, long position) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "");
        try {
            randomAccessFile.seek(position);
            return new FileInputStream(randomAccessFile);
        } catch (Exception e) {
            StreamUtils.closeQuietly(randomAccessFile);
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static FileInputStream streamFor(Path path, long position) throws IOException {
        return streamFor(path.toFile(), position);
    }

    public static FileInputStream streamFor(String path, long position) throws IOException {
        return streamFor(Paths.get(path), position);
    }

    private final RandomAccessFile file;

    public FileInputStream(RandomAccessFile file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    @Override
    public int available() throws IOException {
        // The remaining byte count is a long and is clamped so that files with more than
        // Integer.MAX_VALUE bytes left still give a valid int.
        return (int) Math.min(Integer.MAX_VALUE, file.length() - file.getFilePointer());
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    @Override
    public long skip(long count) throws IOException {
        // Negative counts skip nothing, and the count is capped at the bytes left; for a 100-byte
        // file with the pointer at 90, skip(50) moves to 100 and returns 10.
        long skipped = Math.min(Math.max(0L, count), file.length() - file.getFilePointer());
        file.seek(file.getFilePointer() + skipped);
        return skipped;
    }

    @Override
    public void close() {
        // Declares no IOException, so close problems are not reported to the caller.
        StreamUtils.closeQuietly(file);
    }
}
