package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends LimitedInputStream {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    private final int blockSize;

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    public BlockInputStream(InputStream base, long size, boolean owner, int blockSize) {
        super(base, size, owner);
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    @Override
    public void close() throws IOException {
        readRest();

        if (!owner)
            return;

        base.close();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(blockSize);
        builder.append(strings[2]);
        builder.append(super.toString());
        return builder.toString();
    }

    private void readRest() throws IOException {
        if (limit.getValue() == 0L)
            return;

        long toSkip = (limit.getValue() / blockSize + 1) * blockSize - limit.getCounter();

        base.skip(toSkip);
    }

    // Decodes an obfuscated string with a rotating XOR key.
    private static String xorToString(char[] chars) {
        char[] result = chars;
        for (int i = 0, count = chars.length; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 98;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] = (char) ((int) result[0] ^ 98);
        return result;
    }

}
