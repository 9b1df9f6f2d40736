package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class TarOutputStream
        extends OutputStream {

    private static final int DEFAULT_BLOCK_SIZE = 1024;
    private final OutputStream base;
    private final boolean owner;
    private final int blockSize;
    private long writtenBytes;
    private static final String[] strings = {
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
    };

    public TarOutputStream(OutputStream base, boolean ownsStream, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = ownsStream;
        Assert.greater(blockSize, 0L, strings[5]);
        this.blockSize = blockSize;
    }

    public TarOutputStream(OutputStream base, boolean ownsStream) {
        this(base, ownsStream, DEFAULT_BLOCK_SIZE);
    }

    @Override
    public void write(int b) throws IOException {
        base.write(b);
        writtenBytes++;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws IOException {
        base.write(buf, off, len);
        writtenBytes += len;
    }

    @Override
    public void close() throws IOException {
        writeRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return strings[4] + base + strings[3] + owner + strings[1] + blockSize + strings[0] + writtenBytes + strings[2] + super.toString();
    }

    // writes a closing block of zeros
    private void writeRest() throws IOException {
        boolean bool = FileEntry.verboseFlag;
        for (int i = 0; i < blockSize; i++) {
            base.write(0);
            if (bool) {
                break;
            }
        }
    }

    private static char[] scrambleChars(String text) {
        char x[] = text.toCharArray();
        if (x.length < 2) {
            x[0] ^= 46;
        }
        return x;
    }

    private static String unscrambleString(char chars[]) {
        char x[] = chars;
        for (int i = 0, n = x.length; i < n; i++) {
            x[i] ^= (char) (i % 5 == 0 ? 103 : i % 5 == 1 ? 74 : i % 5 == 2 ? 83 : i % 5 == 3 ? 117 : 46);
        }
        return (new String(x)).intern();
    }

}
