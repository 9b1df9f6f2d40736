package com.elrorio;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A
 * random access
 * file output stream.
 */
public class RandomAccessFileOutputStream extends OutputStream {

    public static RandomAccessFileOutputStream open(File file,long startAt,boolean rewriteEof) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, string.toString());
        try {
            raf.seek(startAt);
            if (rewriteEof) {
                raf.setLength(startAt);
            }
            return new RandomAccessFileOutputStream(raf);
        } catch (Exception e) {
            StreamUtils.closeQuietly(raf);
            throw ExceptionWrapper.wrap(e);
        }
    }

    public static RandomAccessFileOutputStream open(Path path,long startAt,boolean rewriteEof) throws IOException {
        return open(path.toFile(), startAt, rewriteEof);
    }

    public static RandomAccessFileOutputStream open(String path,long startAt,boolean rewriteEof) throws IOException {
        return open(Paths.get(path), startAt, rewriteEof);
    }

    protected final RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file) {
        Preconditions2.requireNonNull(file);
        this.file = file;
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(this.file);
    }

    @Override
    public void write(int b) throws IOException {
        this.file.write(b);
    }

    @Override
    public void write(byte[] b,int off,int len) throws IOException {
        this.file.write(b, off, len);
    }

    private static final String string = decode(toChars(""));

    private static char[] toChars(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x0006;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(final char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 0x0066 : i % 5 == 1 ? 0x0015 : i % 5 == 2 ? 0x0078 : i % 5 == 3 ? 0x002d : 0x0006));
        }
        return new String(cs).intern();
    }
}
