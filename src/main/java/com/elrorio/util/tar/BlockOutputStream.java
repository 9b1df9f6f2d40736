package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream {
    //-------------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------------

    private final OutputStream base;
    private final boolean owner;
    private final int blockSize;

    private long writtenBytes;

    private static final String[] strings = new String[]{
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };

    //-------------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------------

    public BlockOutputStream(OutputStream base, boolean owner, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = owner;
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    @Override
    public void write(int b) throws IOException {
        base.write(b);
        writtenBytes++;
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
        base.write(buffer, off, len);
        writtenBytes += len;
    }

    @Override
    public void close() throws IOException {
        writeRest();

        if (!owner)
            return;

        base.close();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]);
        builder.append(base);
        builder.append(strings[5]);
        builder.append(owner);
        builder.append(strings[3]);
        builder.append(blockSize);
        builder.append(strings[2]);
        builder.append(writtenBytes);
        builder.append(strings[4]);
        builder.append(super.toString());
        return builder.toString();
    }

    private void writeRest() throws IOException {
        boolean breakLoops = FileEntry.breakLoops;
        if (writtenBytes == 0)
            return;

        long toWrite = (writtenBytes / blockSize + 1) * blockSize - writtenBytes;

        for (int i = 0; i < toWrite; i++) {
            base.write(0);
            if (breakLoops)
                break;
        }
    }

    // Decodes an obfuscated string with a rotating XOR key.
    private static String xorToString(char[] chars) {
        char[] result = chars;
        for (int i = 0, count = chars.length; i < count; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 10;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] = (char) ((int) result[0] ^ 10);
        return result;
    }

}
