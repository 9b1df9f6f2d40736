/*
 * Computes a 16-byte MD5 digest. Callers make any number of update calls, which hand bytes to an
 * MD5Buffer built on the same MD5Algorithm instance. They then call compute, which completes the
 * buffer, packs the algorithm's four state words into the digest and resets both objects, so the
 * instance is ready for a new message.
 */
package com.elrorio.crypto;

import com.elrorio.util.Assert;
import com.elrorio.util.LittleEndianBits;

/**
 * MD5 cryptographic hash algorithm.
 */
public final class MD5 implements Hash
{
    private static final int HASH_LENGTH = 16;
    
    private MD5Algorithm algorithm;
    private MD5Buffer buffer;

    public MD5(MD5Algorithm algorithm) {
        Assert.notNull(algorithm);
        
        this.algorithm = algorithm;
        // The buffer and this class share one algorithm object, so reset has to clear both, or
        // state from an earlier message would carry into the next.
        this.buffer = new MD5Buffer(this.algorithm);
    }

    public MD5() {
        this(new MD5AlgorithmImpl());
    }

    public int getLength()
    {
        return HASH_LENGTH;
    }
    
    /*
     * @see com.elrorio.crypto.Hash#reset()
     */
    public void reset()
    {
        buffer.reset();
        algorithm.reset();
    }
    
    /*
     * @see com.elrorio.crypto.Hash#update(byte)
     */
    public void update(byte value) {
        buffer.put(value);
    }

    /*
     * @see com.elrorio.crypto.Hash#update(byte[])
     */
    public void update(byte[] data) {
        update(data, 0, data.length);
    }

    /*
     * @see com.elrorio.crypto.Hash#update(byte[], int, int)
     */
    public void update(byte[] data, int offset, int length) {
        buffer.put(data, offset, length);
    }

    /*
     * @see com.elrorio.crypto.Hash#compute()
     */
    public byte[] compute()
    {
        buffer.complete();

        final byte[] digest = new byte[ HASH_LENGTH ];
        // The words fill offsets 0, 4, 8 and 12 in A, B, C, D order, covering all 16 bytes.
        LittleEndianBits.putInt(algorithm.getA(), digest, 0);
        LittleEndianBits.putInt(algorithm.getB(), digest, 4);
        LittleEndianBits.putInt(algorithm.getC(), digest, 8);
        LittleEndianBits.putInt(algorithm.getD(), digest, 12);

        reset();
        
        return digest;
    }
    
    /*
     * @see com.elrorio.crypto.Hash#compute(byte[])
     */
    public byte[] compute(byte[] data) {
        return compute(data, 0, data.length);
    }
    
    /*
     * @see com.elrorio.crypto.Hash#compute(byte[], int, int)
     */
    public byte[] compute(byte[] data, int offset, int length) {
        // Bytes from earlier update calls are still pending, so the digest covers them first,
        // followed by this range.
        update(data, offset, length);
        return compute();
    }
}
