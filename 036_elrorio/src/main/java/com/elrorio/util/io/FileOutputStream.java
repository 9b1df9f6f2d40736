package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/** An output stream that writes to a file from a given position, cutting off the file's content after it. */
public class FileOutputStream extends OutputStream {
    // Constructors

    public FileOutputStream(String fn, long start) throws IOException {
        this(new File(fn), start);
    }

    public FileOutputStream(File file, long start) throws IOException {
        Assert.notNull(file);
        randomAccessFile = new RandomAccessFile(file, mode);
        try {
            randomAccessFile.seek(start);
            randomAccessFile.setLength(start);
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    // OutputStream implementation

    @Override
    public void close() {
        IoUtils.closeQuietly(randomAccessFile);
    }

    @Override
    public void write(int b) throws IOException {
        randomAccessFile.write(b);
    }

    @Override
    public void write(byte[] b, int offset, int len) throws IOException {
        randomAccessFile.write(b, offset, len);
    }

    /** Reverses the XOR masking applied to the string literals of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_MASK[i % STRING_MASK.length]);
        }
        return new String(chars).intern();
    }

    // Attributes

    protected final RandomAccessFile randomAccessFile;

    // Class data

    private static final int[] STRING_MASK = {40, 67, 11, 29, 101};

    private static final String mode;

    static {
        mode = decode("");
    }
}
