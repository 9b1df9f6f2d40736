package com.elrorio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * OutputStream that uses RandomAccessFile internally to write at an arbitrary position within the
 * file.
 *
 */
public class RandomAccessOutputStream extends OutputStream {

    protected final RandomAccessFile file;

    private static final String mode = xorDecode(67, toXorChars(""));

    /**
     * Opens a random access output stream on the specified file.
     *
     * @param file     the file.
     * @param start    starting position index.
     * @param truncate <code>true</code> to truncate file starting at position index.
     * @return the random access output stream.
     */
    public static RandomAccessOutputStream open(File file, long start, boolean truncate) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, mode);
        try {
            randomAccessFile.seek(start);
            if (truncate) {
                randomAccessFile.setLength(start);
            }
            return new RandomAccessOutputStream(randomAccessFile);
        } catch (Exception e) {
            StreamUtils.closeQuietly(randomAccessFile);
            throw ThrowableUtil.toIOException(e);
        }
    }

    /**
     * Opens a random access output stream on the specified file.
     *
     * @param path     the file path.
     * @param start    starting position index.
     * @param truncate <code>true</code> to truncate file starting at position index.
     * @return the random access output stream.
     */
    public static RandomAccessOutputStream open(Path path, long start, boolean truncate) throws IOException {
        return open(path.toFile(), start, truncate);
    }

    /**
     * Opens a random access output stream on the specified file name.
     *
     * @param fileName a file name representing a valid file path.
     * @param start    starting position index.
     * @param truncate <code>true</code> to truncate file starting at position index.
     * @return the random access output stream.
     */
    public static RandomAccessOutputStream open(String fileName, long start, boolean truncate) throws IOException {
        return open(Paths.get(fileName), start, truncate);
    }

    /**
     * Constructor.
     *
     * @param file the file being written.
     */
    public RandomAccessOutputStream(RandomAccessFile file) {
        Preconditions.requireNonNull(file);
        this.file = file;
    }

    /**
     * Closes file.
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(file);
    }

    /**
     * Writes a single byte to file.
     *
     * @param i byte to write (in the form of an integer, because the method signature requires it).
     * @throws IOException if writing to file fails.
     */
    @Override
    public void write(int i) throws IOException {
        file.write(i);
    }

    /**
     * Writes data from bytes array to file.
     *
     * @param bytes  bytes array that is the source of data.
     * @param offset offset of first byte to write.
     * @param length number of bytes to write.
     * @throws IOException if writing to file fails.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        file.write(bytes, offset, length);
    }

    // Prepares an encoded string for xorDecode; single characters get an extra mask.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x13;
        }
        return chars;
    }

    // Decodes a string with a key combined with a position dependent mask.
    private static String xorDecode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 19;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
