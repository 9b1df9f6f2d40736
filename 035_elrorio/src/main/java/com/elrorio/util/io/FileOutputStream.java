/*
 * Exposes a RandomAccessFile as an OutputStream whose writes begin at a chosen file position. The
 * String and Path overloads of open convert their argument and call the File overload, which opens
 * the file, seeks, optionally cuts the file at that position and wraps it. The public constructor
 * instead wraps an already open RandomAccessFile, which the stream then owns and closes.
 */
package com.elrorio.util.io;

import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Write data to a {@link RandomAccessFile}.
 *
 * @see RandomAccessFile
 */
public class FileOutputStream
  extends OutputStream {
    protected final RandomAccessFile file;
    private static final String ACCESS_MODE = "";

    /**
     * The success flag makes the finally block close the file that was just opened if positioning
     * or construction fails, so a failed open leaves no file handle behind; the exception is
     * rethrown through ExceptionWrapper.wrap. Example: open(f, 100, true) on a 500-byte file seeks
     * to byte 100, shrinks the file to 100 bytes, and later writes extend it from there.
     */
    public static FileOutputStream open(final File file, final long filePosition, final boolean truncateAtFilePosition) throws IOException {
        RandomAccessFile raf = open(file);
        boolean success = false;
        try {
            position(raf, filePosition, truncateAtFilePosition);
            FileOutputStream fileOutStream =new FileOutputStream(raf);
            success = true;
            return fileOutStream;
        } catch (final Exception cause) {
            throw ExceptionWrapper.wrap(cause);
        } finally {
            if (!success) {
                IoUtils.closeQuietly(raf);
            }
        }
    }

    private static RandomAccessFile open(File file) throws FileNotFoundException {
        return new RandomAccessFile(file, ACCESS_MODE);
    }

    /**
     * The seek comes before setLength. With truncate false, the bytes after position stay and are
     * overwritten only as far as later writes reach.
     */
    private static void position(RandomAccessFile raf, long position, boolean truncate) throws IOException {
        raf.seek(position);
        if (truncate) {
            raf.setLength(position);
        }
    }

    public static FileOutputStream open(Path path, long filePos, boolean truncateAtFilePos) throws IOException {
        return open(path.toFile(), filePos, truncateAtFilePos);
    }

    public static FileOutputStream open(String path, long filePos, boolean truncateAtFilePos) throws IOException {
        return open(Paths.get(path), filePos, truncateAtFilePos);
    }

    public FileOutputStream(final RandomAccessFile file) {
        Preconditions.requireNonNull(file);
        this.file = file;
    }

    /**
     * Failures while closing are swallowed by closeQuietly, so close declares no IOException.
     */
    public void close() {
        IoUtils.closeQuietly(file);
    }

    public void write(final int b) throws IOException {
        file.write(b);
    }

    public void write(final byte[] buf, final int off, final int len) throws IOException {
        file.write(buf, off, len);
    }

}
