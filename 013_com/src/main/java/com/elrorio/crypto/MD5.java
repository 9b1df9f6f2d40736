/*
 * Computes a 16-byte MD5 digest incrementally. Bytes go to an MD5Buffer, which collects them into
 * 64-byte blocks and hands each full block to the algorithm object that holds the four state
 * words. compute pads and flushes the buffer, writes the words a to d little-endian into the
 * result, then resets both objects so the same instance can start a new digest.
 */
package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.EndianBits;
import com.elrorio.util.LittleEndianBits;

public final class MD5 implements Hash {
    private static final int HASH_LENGTH = 16;
    private static final EndianBits ENDIAN_BITS = new LittleEndianBits();

    private MD5Algorithm algorithm;
    private MD5Buffer buffer;

    public MD5(MD5Algorithm algorithm) {
        Assert.notNull(algorithm);
        this.algorithm = algorithm;
        // Buffer and this object share one algorithm instance; the buffer drives its updates, so
        // reset must clear both.
        this.buffer = new MD5Buffer(this.algorithm);
    }

    public MD5() {
        this(new MD5AlgorithmImpl());
    }

    public int getLength() {
        return HASH_LENGTH;
    }

    public void reset() {
        buffer.reset();
        algorithm.reset();
    }

    public void update(byte data) {
        buffer.put(data);
    }

    public void update(byte[] data) {
        update(data, 0, data.length);
    }

    public void update(byte[] data, int offset, int length) {
        buffer.put(data, offset, length);
    }

    public byte[] compute() {
        // Must run before the state is read, since padding and the length block change the state
        // words.
        buffer.complete();
        byte[] ret = new byte[HASH_LENGTH];
        ENDIAN_BITS.putInt(algorithm.getA(), ret, 0);
        ENDIAN_BITS.putInt(algorithm.getB(), ret, 4);
        ENDIAN_BITS.putInt(algorithm.getC(), ret, 8);
        ENDIAN_BITS.putInt(algorithm.getD(), ret, 12);
        // Resetting here means a second compute without new input hashes the empty message.
        reset();
        return ret;
    }

    public byte[] compute(byte[] data) {
        return compute(data, 0, data.length);
    }

    public byte[] compute(byte[] data, int offset, int length) {
        update(data, offset, length);
        return compute();
    }
}
