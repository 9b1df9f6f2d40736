package com.elrorio.inet.expect;

import com.elrorio.util.Assert;

/**
 * This class implements interface <code>BufferSettings</code>.
 * Subclasses of this class should define buffer length and chunk size.
 *
 */
public abstract class AbstractBufferSettings implements BufferSettings {

    /**
     * Constructs instance of <code>AbstractBufferSettings</code> class
     * using specified buffer length and chunk size.
     * @param bufferSize buffer length, not less than zero.
     * @param chunkSize chunk size, not less than zero.
     */
    protected AbstractBufferSettings(final long bufferSize, final int chunkSize) {
        super();
        Assert.greaterOrEqual(bufferSize, 0, TEXTS[0]);
        this.bufferSize = bufferSize;
        Assert.greaterOrEqual(chunkSize, 0, TEXTS[1]);
        this.chunkSize = chunkSize;
    }

    /**
     * Constructs instance of <code>AbstractBufferSettings</code> class
     * using default buffer length and chunk size.
     */
    protected AbstractBufferSettings() {
        this(128 * 1024L, 32 * 1024);
    }

    public long getBufferSize() { return bufferSize; }

    public int getChunkSize() { return chunkSize; }

    protected long bufferSize;
    protected int chunkSize;

    /**
     * BUFFER-specific text strings
     */
    private static final String[] TEXTS;
    static {
        int len = 2;
        TEXTS = new String[len];
        TEXTS[0] = decodeString(prepareKey(""));
        TEXTS[1] = decodeString(prepareKey(""));
    }

    /**
     * Prepares an encoded string for decoding;
     * @param key encoded string.
     * @return characters to decode.
     */
    private static char[] prepareKey(final String key) {
        final char keyArr[] = key.toCharArray();
        if (keyArr.length < 2) keyArr[0] = (char)(keyArr[0] ^ 0x24);
        return keyArr;
    }

    /**
     * Decodes this class-specific string;
     * @param str raw encrypted string.
     * @return actual string.
     */
    private static String decodeString(final char str[]) {
        final int len = str.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
            case 0: str[i] = (char)(str[i] ^ 0x49); break;
            case 1: str[i] = (char)(str[i] ^ 0x4b); break;
            case 2: str[i] = (char)(str[i] ^ 0x0c); break;
            case 3: str[i] = (char)(str[i] ^ 0x68); break;
            default: str[i] = (char)(str[i] ^ 0x24); break;
            }
        }
        return new String(str).intern();
    }
}
