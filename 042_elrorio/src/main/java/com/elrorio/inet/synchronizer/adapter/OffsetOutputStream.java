package com.elrorio.inet.synchronizer.adapter;

import java.io.IOException;
import java.io.OutputStream;

import static com.elrorio.util.Checks.checkGreaterOrEqual;
import static com.elrorio.util.Checks.requireNonNull;

class OffsetOutputStream extends OutputStream {

    private final ExecutorSession owner;
    private final String fileName;
    private final byte[] singleByte;
    private long position;
    private static final String positionLabel;

    // Masks every character with a fixed key and a seven-step key table
    static {
        char[] chars = "".toCharArray();
        int[] masks = {100, 90, 12, 82, 98, 23, 2};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (90 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        positionLabel = new String(chars).intern();
    }

    OffsetOutputStream(
            ExecutorSession owner,
            String fileName,
            long position
    ) {
        this.owner = owner;
        requireNonNull(fileName);
        this.fileName = fileName;
        this.singleByte = new byte[1];
        checkGreaterOrEqual(position, 0L, positionLabel);
        this.position = position;
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte);
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        owner.writeChunk(fileName, position, b, offset, length);
        position += length;
    }

    @Override
    public void close() throws IOException {
        owner.closeFile(fileName);
    }
}
