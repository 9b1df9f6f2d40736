package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream {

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
            unscrambleString(scrambleChars(""))
    };

    public BlockOutputStream(OutputStream base, boolean ownsStream, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = ownsStream;
        Assert.greater(blockSize, 0L, strings[5]);
        this.blockSize = blockSize;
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
        return strings[3] + base + strings[2] + owner + strings[0] + blockSize + strings[4] + writtenBytes + strings[1] + super.toString();
    }

    // pads the output with zeros up to the end of the current block
    private void writeRest() throws IOException {
        boolean bool = FileEntry.verboseFlag;
        if (writtenBytes == 0L) {
            return;
        }
        long rest = (writtenBytes / blockSize + 1L) * blockSize - writtenBytes;
        for (int i = 0; i < rest; i++) {
            base.write(0);
            if (bool) {
                break;
            }
        }
    }

    private static char[] scrambleChars(String text) {
        char x[] = text.toCharArray();
        if (x.length < 2) {
            x[0] ^= 60;
        }
        return x;
    }

    private static String unscrambleString(char chars[]) {
        char x[] = chars;
        for (int i = 0, n = x.length; i < n; i++) {
            x[i] ^= (char) (i % 5 == 0 ? 94 : i % 5 == 1 ? 97 : i % 5 == 2 ? 29 : i % 5 == 3 ? 98 : 60);
        }
        return (new String(x)).intern();
    }
}
