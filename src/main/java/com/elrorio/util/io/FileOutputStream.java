package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Throwables;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stream flavor to append data to existing and/or new files.
 */
public class FileOutputStream extends OutputStream {
    protected final RandomAccessFile base;

    /**
     * Creates an instance of <code>FileOutputStream</code>
     *
     * @param file sink file descriptor
     * @param pos position to write
     * @param rewrite tells if the file should be truncated at the given position
     * @return new instance
     * @throws IOException if the file cannot be opened or positioned
     */
    public static FileOutputStream streamFor(File file, long pos, boolean rewrite) throws IOException {
        RandomAccessFile base = new RandomAccessFile(file, mode);
        try {
            base.seek(pos);
            if (rewrite) {
                base.setLength(pos);
            }

            return new FileOutputStream(base);
        } catch (Exception ex) {
            StreamUtils.closeQuietly(base);
            throw Throwables.wrap(ex);
        }
    }

    /**
     * Creates an instance of <code>FileOutputStream</code>
     *
     * @param file sink file descriptor
     * @param pos position to write
     * @param rewrite tells if the file should be truncated at the given position
     * @return new instance
     * @throws IOException if the file cannot be opened or positioned
     */
    public static FileOutputStream streamFor(Path file, long pos, boolean rewrite) throws IOException {
        return streamFor(file.toFile(), pos, rewrite);
    }

    /**
     * Creates an instance of <code>FileOutputStream</code>
     *
     * @param file sink file descriptor
     * @param pos position to write
     * @param rewrite tells if the file should be truncated at the given position
     * @return new instance
     * @throws IOException if the file cannot be opened or positioned
     */
    public static FileOutputStream streamFor(String file, long pos, boolean rewrite) throws IOException {
        return streamFor(Paths.get(file), pos, rewrite);
    }

    /**
     * Creates a new instance of <code>FileOutputStream</code>
     *
     * @param base  file
     */
    public FileOutputStream(RandomAccessFile base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(base);
    }

    @Override
    public void write(int b) throws IOException {
        base.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        base.write(b, off, len);
    }

    private static final String mode;

    static {
        // decodes the file access mode
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (64 ^ mask));
            index++;
        } while (index < chars.length);
        mode = new String(chars).intern();
    }
}
