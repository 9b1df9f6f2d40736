package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class TarOutputStream extends OutputStream {

    //-------------------------------------------------------------------------
    // Constants
    //-------------------------------------------------------------------------

    private static final int DEFAULT_BLOCK_SIZE = 1024;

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

    public TarOutputStream(OutputStream base, boolean owner, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = owner;
        Assert.greater(blockSize, 0L, strings[0]);
        this.blockSize = blockSize;
    }

    public TarOutputStream(OutputStream stream, boolean owner) {
        this(stream, owner, DEFAULT_BLOCK_SIZE);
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
        builder.append(strings[3]);
        builder.append(base);
        builder.append(strings[4]);
        builder.append(owner);
        builder.append(strings[1]);
        builder.append(blockSize);
        builder.append(strings[2]);
        builder.append(writtenBytes);
        builder.append(strings[5]);
        builder.append(super.toString());
        return builder.toString();
    }

    private void writeRest() throws IOException {
        boolean breakLoops = FileEntry.breakLoops;
        for (int i = 0; i < blockSize; i++) {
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
                    key = 71;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 23;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }

    private static char[] toXorChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] = (char) ((int) result[0] ^ 23);
        return result;
    }

}
