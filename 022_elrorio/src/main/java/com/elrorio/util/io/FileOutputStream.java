/*
 * Presents a RandomAccessFile as an OutputStream that writes from a chosen byte offset. open can
 * optionally cut the file off at that offset first. The open overloads reduce a String path to a
 * Path and then to a File. If positioning or truncation fails, the file is closed and the error is
 * rethrown as an IOException. Writes go straight to the file with no buffering in this class.
 */
package com.elrorio.util.io;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * FileOutputStream writes a file through a {@link RandomAccessFile},
 * starting at a given position and optionally truncating the file there.
 */
public class FileOutputStream extends OutputStream {

    /**
     * Seeking past the end is allowed. With truncate set, setLength(position) drops everything
     * after position, or grows the file if position lies beyond its current end.
     */
    public static FileOutputStream open(File file, long position, boolean truncate) throws IOException {
        final RandomAccessFile raf = new RandomAccessFile(file, mode);
        try {
            try {
                raf.seek(position);

                if (truncate) {
                    raf.setLength(position);
                }
            } catch (Exception e) {
                // Rethrows unchanged, so the outer catch alone handles closing and conversion.
                throw e;
            }
            return new FileOutputStream(raf);
        } catch (Exception e) {
            StreamUtils.closeQuietly(raf);
            throw Exceptions.asIOException(e);
        }
    }

    public static FileOutputStream open(Path path, long position, boolean truncate) throws IOException {
        return open(path.toFile(), position, truncate);
    }

    public static FileOutputStream open(String path, long position, boolean truncate) throws IOException {
        return open(Paths.get(path), position, truncate);
    }

    /**
     * Protected so that subclasses can reach the underlying file directly.
     */
    protected final RandomAccessFile file;

    public FileOutputStream(RandomAccessFile file) {
        Parameters.assertNotNull(file);
        this.file = file;
    }

    /**
     * Declares no IOException; closing is left to StreamUtils.closeQuietly.
     */
    public void close() {
        StreamUtils.closeQuietly(file);
    }

    public void write(int value) throws IOException {
        file.write(value);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        file.write(bytes, offset, length);
    }


    /**
     * Access mode passed to RandomAccessFile in open. The static block builds it by XORing each
     * char with a key chosen by its index modulo 7, combined with a fixed constant.
     */
    private final static String mode;
    // decodes the access mode stored in the string literal
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 47;
                    break;
                case 4:
                    key = 57;
                    break;
                case 5:
                    key = 26;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (1 ^ key));
            index++;
        } while (index < chars.length);
        mode = new String(chars).intern();
    }
}
