package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends LimitedInputStream {

    private final int blockSize;
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };

    public BlockInputStream(InputStream base, long length, boolean ownsStream, int blockSize) {
        super(base, length, ownsStream);
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    @Override
    public void close() throws IOException {
        readRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return strings[2] + blockSize + strings[1] + super.toString();
    }

    // skips the remaining bytes up to the end of the current block
    private void readRest() throws IOException {
        if (limit.getValue() == 0L) {
            return;
        }
        long rest = (limit.getValue() / blockSize + 1L) * blockSize - limit.getCounter();
        base.skip(rest);
    }

    private static char[] decodeChars(String text) {
        char[] x = text.toCharArray();
        if (x.length < 2) {
            x[0] ^= 16;
        }
        return x;
    }

    private static String decodeString(char chars[]) {
        char x[] = chars;
        for (int i = 0, n = x.length; i < n; i++) {
            x[i] ^= (char) (i % 5 == 0 ? 115 : i % 5 == 1 ? 38 : i % 5 == 2 ? 74 : i % 5 == 3 ? 29 : 16);
        }
        return (new String(x)).intern();
    }
}
