/*
 * Writes to a file through a RandomAccessFile starting at a chosen byte position, optionally
 * cutting the file off at that position first. The streamFor overloads turn a String or Path into
 * a File, open it with accessMode, seek and optionally truncate; if either step fails, the file is
 * closed before the error is rethrown as an IOException. Each write goes straight to the
 * RandomAccessFile, which has no buffer of its own.
 */
package com.elrorio.util.io;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileOutputStream extends OutputStream {

    /**
     * Access mode string passed to every RandomAccessFile opened by streamFor.
     */
    private static final String accessMode = decode("");

    public static FileOutputStream streamFor(File file, long position, boolean truncate) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, accessMode);
        try {
            randomAccessFile.seek(position);
            // Truncation sets the length to the start position, so for a 100-byte file with
            // position 40 the file becomes 40 bytes long; without it, bytes past the written
            // region are left in place.
            if (truncate) randomAccessFile.setLength(position);
            return new FileOutputStream(randomAccessFile);
        } catch (Exception e) {
            StreamUtils.closeQuietly(randomAccessFile);
            throw ExceptionUtils.toIOException(e);
        }
    }

    public static FileOutputStream streamFor(Path path, long position, boolean truncate) throws IOException {
        return streamFor(path.toFile(), position, truncate);
    }

    public static FileOutputStream streamFor(String path, long position, boolean truncate) throws IOException {
        return streamFor(Paths.get(path), position, truncate);
    }

    /**
     * Protected so that subclasses can work on the same open file.
     */
    protected final RandomAccessFile base;

    public FileOutputStream(RandomAccessFile base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    @Override
    public void close() {
        // Declares no IOException, so close problems are not reported to the caller.
        StreamUtils.closeQuietly(base);
    }

    @Override
    public void write(int value) throws IOException {
        base.write(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        base.write(buffer, offset, length);
    }

    // Reverses the XOR applied to string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; chars.length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 54;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 104;
                    break;
                default:
                    key = 43;
            }

            // Uses a fixed seed of 92 with this file's seven-value sequence.
            chars[index] = (char)(value ^ (92 ^ key));
        }

        String decoded = (new String(chars)).intern();
        return decoded;
    }
}
