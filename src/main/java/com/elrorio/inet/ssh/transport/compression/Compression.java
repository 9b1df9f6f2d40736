package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

// Base class for SSH transport compression algorithms. A subclass is initialised
// with either COMPRESS_MODE or DECOMPRESS_MODE and then processes data via update.
public abstract class Compression {

    public static final int COMPRESS_MODE = 0x0001;
    public static final int DECOMPRESS_MODE = 0x0002;

    private final String _algorithm;
    private int _mode;

    protected Compression(String algorithm) {
        Assert.notNull(algorithm);
        _algorithm = algorithm;
    }

    public abstract byte[] update(byte[] buffer) throws CompressionException;

    public String getAlgorithm() { return _algorithm; }

    public void init(int mode) {
        boolean tracing = Compression.tracing;
        Assert.isTrue(mode == COMPRESS_MODE || mode == DECOMPRESS_MODE, encodedStrings[1] + mode);
        _mode = mode;
        if (tracing) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
    }

    public int getMode() {
        return _mode;
    }

    public boolean isInitialized() {
        return _mode != 0;
    }

    protected void assertInitialized() {
        if (!isInitialized()) throw new IllegalStateException(encodedStrings[0]);
    }

    public abstract byte[] update(byte[] buffer, int offset, int length);

    public static boolean tracing;

    static {
        encodedStrings = new String[]{
                decode(decodeChars("")),
                decode(decodeChars(""))
        };
    }

    // Decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x76;
        return chars;
    }

    private static String decode(char[] chars) {
        char[] cs1 = chars;
        int i = 0, len = chars.length;
        for (; (len = len) > i; i++) {
            char[] cs2 = cs1;
            int i2 = i;
            char c = cs2[i2];

            char c1;
            switch (i % 5) {
                case 0: c1 = 0x1b; break;
                case 1: c1 = 0x17; break;
                case 2: c1 = 0x0f; break;
                case 3: c1 = 0x13; break;
                default:
                    c1 = 0x76;
            }

            cs2[i2] = (char)(c ^ c1);
        }

        return new String(cs1).intern();
    }

    private static final String[] encodedStrings;
}
