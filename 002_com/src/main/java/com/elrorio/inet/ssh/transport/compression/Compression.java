/*
 * Base for one direction of SSH transport compression. Each instance keeps a fixed algorithm name
 * and a mode that stays 0 until init sets it to compress or decompress. Subclasses supply the two
 * update methods that transform a buffer.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.Assert;

public abstract class  Compression {

    public static final int COMPRESS_MODE   = 1;
    public static final int DECOMPRESS_MODE = 2;

    private final String algorithm;
    private int      opmode;

    protected Compression(String algorithm) {
        Assert.notNull(algorithm);

        this.algorithm = algorithm;
    }

    public void init(int opmode) {
        Assert.isTrue( opmode == COMPRESS_MODE
                    || opmode == DECOMPRESS_MODE,
                      "bad mode: "+opmode);

        this.opmode = opmode;
    }

    /**
     * A mode of 0 means init has not been called, since init accepts only 1 or 2.
     */
    public boolean isInitialized() {
        return opmode != 0;
    }

    public abstract byte[] update(byte[] buffer)
        throws CompressionException;

    public abstract byte[] update(byte[] buffer, int off, int len);

    public String getAlgorithm() {
        return algorithm;
    }

    public int getMode() {
        return opmode;
    }

    /**
     * Subclasses can call this at the start of update to reject use before init.
     */
    protected void assertInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("compression is not initialized");
        }
    }
}
