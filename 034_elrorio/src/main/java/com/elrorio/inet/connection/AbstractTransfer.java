package com.elrorio.inet.connection;

import com.elrorio.util.Assert;

public abstract class AbstractTransfer implements Transfer {
    protected int bufferSize;
    protected int chunkSize;

    private static final String[] STRINGS =
        {decryptString(toXorChars("")),
            decryptString(toXorChars(""))};

    protected AbstractTransfer(int bufferSizeParam, int chunkSizeParam) {
        Assert.greaterOrEqual(bufferSizeParam, 0L, STRINGS[1]);
        bufferSize = bufferSizeParam;
        Assert.greaterOrEqual(chunkSizeParam, 0L, STRINGS[0]);
        chunkSize = chunkSizeParam;
    }

    protected AbstractTransfer() {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_CHUNK_SIZE);
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    private static char[] toXorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2)
            charArray[0] ^= 0x1C;
        return charArray;
    }
    private static String decryptString(char[] charArray) {
        for(int i = 0, length = charArray.length; i < length; i++)
            charArray[i] ^= ((i % 5) == 0 ? 13 : ((i % 5) == 1 ? 48 : ((i % 5) == 2 ? 4 : ((i % 5) == 3 ? 111 : 28))));
        return (new String(charArray)).intern();
    }
}
